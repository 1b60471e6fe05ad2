/*
 * Appends a common set of query parameters to request URLs: account identity, channel, app and
 * version data, locale, carrier, the signing certificate serial and a device-derived UUID.
 * getUrlConfig adds a few keys only when their names are absent from the URL. formatUrl always
 * appends its full list through addParam. When no account is logged in, formatUrl falls back to
 * the last login record's token and starts a background fastLogin. One instance per process holds
 * the Context used for package, telephony and settings lookups.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.models.Account;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.UUID;

/**
 * @ClassName: UrlUtils
 * @Description: 用于包装url，增加请求参数
 */

public class UrlUtils {
    private static UrlUtils instance = null;
    private Context context = null;
    /**
     * Returned by getUuid whenever building the device UUID throws.
     */
    public String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

    private UrlUtils(Context context) {
        this.context = context;
    }

    /**
     * The first Context wins. Later arguments are ignored.
     */
    public static UrlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UrlUtils(context);
        }
        return instance;
    }

    /**
     * UTF-8 URL encoding of a parameter value.
     */
    public String URLEncode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }


    /**
     * 统一接口请求参数
     *
     * @param url
     * @return
     */
    public String getUrlConfig(String url) {
        // Each check is a plain substring test, so a key inside a longer name also counts. A URL
        // that already has "uuid=..." skips adding "uid", because "uid" is part of "uuid".
        if (!url.contains("?")) {
            url += "?";
        }

        if (!url.contains("uid")) {
            // After a bare "?" this gives "?&uid=...", an empty first pair. addParam avoids that
            // extra separator.
            url += "&uid=" + SdkAPI.getUid();
        }

        if (!url.contains("channel_id")) {
            url += "&channel_id=" + SdkAPI.getChannelId();
        }

        if (!url.contains("app_id")) {
            url += "&app_id=" + Global.appId;
        }

        if (!url.contains("token")) {
            url += "&token=" + SdkAPI.getToken();
        }

        if (!url.contains("uuid")) {
            url += "&uuid=" + getUuid();
        }
        return url;
    }

    /**
     * 其他url请求参数
     *
     * @param url
     * @return
     */
    public String formatUrl(String url) {
        if (!url.contains("?")) {
            url += "?";
        }
        // Keys are appended even if they are already present. Values are appended as they are,
        // without URLEncode.
        url = addParam(url, "uuid", getUuid());
        url = addParam(url, "uid", SdkAPI.getUid());
        url = addParam(url, "app_id", String.valueOf(Global.appId));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(context));
        url = addParam(url, "version", Utils.getVersion(context));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
        url = addParam(url, "opName", getOpName());
        url = addParam(url, "regTime", Global.regTime + "");
        url = addParam(url, "singing", getSinging());

        // The token comes from the current account first, then the last login record, and is
        // otherwise empty.
        String token = "";
        Account account = AccountAPI.getCurrentAccount();
        if (account != null) {
            token = account.token.value;
        } else {
            if (AccountAPI.getLastLoginRecord(context) == null) {
                token = "";
            } else {
                token = AccountAPI.getLastLoginRecord(context).token.value;
            }
            // Runs only when no account is current. The URL is returned at once with the fallback
            // token, without waiting for the login to finish.
            new Thread() {
                @Override
                public void run() {
                    SingleAPI.fastLogin();
                }
            }.start();
        }
        url = addParam(url, "token", token);
        return url;
    }


    private String getSinging() {

        return getSingInfo(context);
    }

    /**
     * Returns the serial number of the first signing certificate as a decimal string, or an empty
     * string if the lookup or the parsing throws.
     */
    public String getSingInfo(Context act) {
        try {
            PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            return parseSignature(sign.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            String signNumber = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signNumber);
            return signNumber;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Classifies the carrier by the leading digits of the IMSI. A missing IMSI gives "NOSIM", the
     * listed prefixes give "CM", "CU" or "CT", and any other prefix falls back to "CM".
     */
    public String getOpName() {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String providerName = null;

        String imsi = telephonyManager.getSubscriberId();

        if (imsi == null || "".equals(imsi)) {
            providerName = "NOSIM";
        } else if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
            providerName = "CM"; // 中国移动
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            providerName = "CU"; // 中国联通
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
            providerName = "CT";// 中国电信
        } else {
            providerName = "CM";
        }
        return providerName;
    }


    /**
     * Adds "&" only when the URL does not already end in "&" or "?". "a?" plus ("x","1") gives
     * "a?x=1"; adding ("y","2") then gives "a?x=1&y=2".
     */
    private String addParam(String url, String key, String value) {
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        url += key + "=" + value;
        return url;
    }


    /**
     * The high 64 bits of the UUID come from the hashCode of the ANDROID_ID string. The low 64
     * bits come from the device ID hash shifted into the upper half, OR-ed with the SIM serial
     * hash. Any exception gives DEFAULT_UUID.
     */
    public String getUuid() {
        String serial = null;
        String szDevIDShort = DEFAULT_UUID;

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null result into the text "null", so a missing ID
            // still hashes to a fixed value instead of throwing.
            String deviceId = "" + tm.getDeviceId();
            String simSerialNumber = "" + tm.getSimSerialNumber();
            String androidId = ""
                    + Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) deviceId.hashCode() << 32)
                            | simSerialNumber.hashCode());
            serial = deviceUuid.toString();
            szDevIDShort = serial;
        } catch (Exception e) {
            szDevIDShort = DEFAULT_UUID;
        }
        return szDevIDShort;
    }


}
