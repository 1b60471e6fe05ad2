/*
 * Collects device, network, app and user values into name/value pairs used as basic request
 * parameters. getBasicParams combines the network type, app id, device model, the serial number of
 * the app's signing certificate, a carrier code read from the subscriber id, the channel id, the
 * uid and the registration time. channelId is cached in a field and is filled lazily on the first
 * call that finds it empty. GetUuid separately derives a device UUID from telephony and Android
 * identifiers.
 */
package com.obtalor.auto.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseNet {

    private Context mContext;

    private String channelId = null;
    /**
     * Returned by GetUuid whenever deriving the identifier throws.
     */
    public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

    public BaseNet(Context context) {
        mContext = context;
    }


    /**
     * The first five digits of the subscriber id are its mobile country and network code. For
     * example, "46001..." maps to "CU". Any prefix not listed falls back to "CM", and a null or
     * empty id gives "NOSIM".
     */
    public String getOpName() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSubscriberId();
        String newStr = "";
        if (operator == null || "".equals(operator)) {
            newStr = "NOSIM";
        } else if (operator.startsWith("46000") || operator.startsWith("46002")
                || operator.startsWith("46007")) {
            // 中移动
            newStr = "CM";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
            // 中联通
            newStr = "CU";
        } else if (operator.startsWith("46003") || operator.startsWith("46005")) {
            // 中电信
            newStr = "CT";
        } else {
            newStr = "CM";
        }

        return newStr;
    }

    /**
     * A failure fetching the uid is caught and only drops that pair. The regTime lookup has no
     * such guard, so an exception there propagates to the caller.
     */
    public ArrayList<NameValuePair> getBasicParams() {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
        params.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
        params.add(new BasicNameValuePair("mobile", Build.MODEL));
        params.add(new BasicNameValuePair("singing", getSinging()));
        // The channel id is fetched only while it is still empty. If Utils returns null, the field
        // stays null, the pair carries a null value, and the fetch is retried on the next call.
        if (channelId == null || "".equals(channelId)) {
            getChannelId();
        }
        // gameid carries the same value as app_id.
        params.add(new BasicNameValuePair("gameid", Utils.getAppId(mContext)));
        params.add(new BasicNameValuePair("opName", getOpName()));
        params.add(new BasicNameValuePair("channel_id", channelId));
        try {
            params.add(new BasicNameValuePair("uid", new UserUtil(mContext).getUid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("regTime", new UserUtil(mContext).getRegTime() + ""));

        return params;
    }

    /**
     * Returns 1 for Wi-Fi, 2 for any other available network type and -1 when there is no active
     * or available network. The initial 1 is always overwritten.
     */
    public static int getNetType(Context ctx) {
        int type = 1;

        ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else {
                type = 2;
            }
        } else {
            type = -1;
        }
        return type;
    }

    public void getChannelId() {
        String channelIdStr = Utils.getChannelId(mContext);
        if (null != channelIdStr) {
            channelId = channelIdStr;
        }
    }

    public String GetUuid() {

        String uuid = DEFAULT_UUID;

        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Each "" + prefix turns a null identifier into the text "null", so hashing never
            // meets a null value.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The high 64 bits come from the Android id's hash. The low 64 bits join the device id
            // hash, shifted into the upper 32 bits, with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception ex) {
            uuid = DEFAULT_UUID;
        }
        return uuid;
    }


    private String getSinging() {
        String singing = getSingInfo(mContext);
        return singing;
    }

    /**
     * Only the first signature of the package is used. Any failure, such as a missing signature
     * array, gives an empty string.
     */
    public static String getSingInfo(Context act) {
        String pNumber = "";
        try {
            PackageInfo localPackageInfo = act.getPackageManager()
                    .getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = localPackageInfo.signatures[0];

            pNumber = parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            pNumber = "";
        }
        return pNumber;
    }

    /**
     * Parses the signature bytes as an X.509 certificate and returns its serial number in decimal.
     * It returns an empty string when parsing fails and also prints the value to standard output.
     */
    public static String parseSignature(byte[] signature) {
        String result = "";
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            String signNumber = cert.getSerialNumber().toString();
            result = signNumber;
            System.out.println("signNumber:" + signNumber);

        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return result;
    }

}
