/*
 * Static helpers for the SDK: carrier detection, package and version lookups, meta-data reads, a
 * small SharedPreferences store, and unpacking and opening locally cached web pages. Channel ID,
 * game ID and the MM flag are read from the properties asset and cached in static fields. When the
 * MM flag is "1", getCid takes the channel from a stored preference or a fixed default instead. It
 * may also start a background request that maps the channel text from mmiap.xml to an ID and
 * writes the answer back to preferences. formatUrl mirrors UrlUtils.formatUrl but works from
 * Global.gameContext.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.ImageLoadBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.Account;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * @ClassName: Utils
 * @Description: 工具
 */
public class Utils {
    private static final HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Text between the channel tags of mmiap.xml, filled by getResp.
     */
    private static String localMsg = "";
    /**
     * Set once a background channel request has returned, so later getCid calls start no more
     * requests.
     */
    private static boolean isLoadChannelId = false;
    /**
     * Cached channel ID returned by getCid. Both the calling thread and the background request
     * write it.
     */
    private static String chanid = "";
    /**
     * "1" switches getCid to the MM channel path. It is set to "0" when the property is missing or
     * empty.
     */
    private static String isMM_channid = "";
    private static String gameid = "";


    /**
     * Unlike UrlUtils.getOpName, this also checks the SIM operator name, treats a missing IMSI as
     * "CM" and sends every unmatched case to "CT". It reads Global.gameContext, so that must be
     * set before the call.
     */
    public static String getOpName() {
        TelephonyManager telephonyManager = (TelephonyManager) Global.gameContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String opName = telephonyManager.getSimOperatorName();

        String imsi = telephonyManager.getSubscriberId();
        String providerName = "CM";
        if (imsi == null || "".equals(imsi)) {
            providerName = "CM";
        } else if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || opName.equals("中国移动") || imsi.startsWith("46007")) {
            providerName = "CM"; // 中国移动
        } else if (imsi.startsWith("46001") || opName.equals("中国联通")) {
            providerName = "CU"; // 中国联通
        } else {
            providerName = "CT";
        }
        return providerName;
    }


    /**
     * 判断当前手机是否安装指定包名的应用程序
     *
     * @param context
     * @param packname
     * @return
     */
    public static boolean getPackage(Context context, String packname) {
        // Starts true and is cleared by a null result or by any thrown exception or Error, so only
        // a successful lookup reports the app as installed.
        boolean isHas = true;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packname,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                isHas = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isHas = false;
        } catch (Exception e) {
            isHas = false;
        } catch (Error e) {
            isHas = false;
        }
        return isHas;
    }

    /**
     * Checks only for null or empty. Any other string is accepted whatever it points to.
     */
    public static boolean checkisGooglePlayUrl(String url) {
        if (url == null || "".equals(url)) {
            return false;
        }
        return true;
    }

    public static void openGooglePlay(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // Restricting the intent to the Play Store package makes startActivity throw
        // ActivityNotFoundException when that app is absent. isInstallGooglePlay tests for it.
        intent.setPackage("com.android.vending");
        /*
         * 获取跳转的地址
		 */
        PendingIntent.getActivity(context, 0, intent, 0);
        context.startActivity(intent);
    }

    public static String getChannelId(Context context) {
        return getChannelId(context, "unknown");
    }

    /**
     * url is used only in log messages. Any exception from getCid becomes an empty string.
     */
    public static String getChannelId(Context context, String url) {
        String chan = "";
        try {
            Log.d("debug", "start get channel id " + url);
            String channelId = getCid(context);
            chan = channelId;
            Log.d("debug", "channelId is :" + channelId + " -- " + url);
        } catch (Exception e) {
            e.printStackTrace();
            chan = "";
            Log.e("debug", "getchannelId url:" + url + e.toString());
        }
        return chan;
    }

    /**
     * 获得游戏应用Id
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        String chan = null;
        try {
            Log.d("debug", "start get app id ");
            String appId = getGameId(context);
            chan = appId;
            Log.d("debug", "appId is :" + appId + " -- ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("debug", "getAppId" + e.toString());
        }
        return chan;
    }


    /**
     * Appends appid, api, locale, channel, version and token. Unlike UrlUtils.formatUrl, it uses
     * the key "appid" and adds no uuid, uid or carrier data. The partly built URL is passed to
     * getChannelId only as its log label.
     */
    public static String formatUrl(String url) {
        if (!url.contains("?")) {
            url += "?";
        }
        url = addParam(url, "appid", String.valueOf(Global.appId));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(Global.gameContext, url));
        url = addParam(url, "version", Utils.getVersion(Global.gameContext));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(Global.gameContext)));
        String token = "";
        Account account = AccountAPI.getCurrentAccount();
        if (account != null) {
            token = account.token.value;
        } else {
            if (AccountAPI.getLastLoginRecord(Global.gameContext) == null) {
                token = "";
            } else {
                token = AccountAPI.getLastLoginRecord(Global.gameContext).token.value;
            }
            new Thread() {
                public void run() {
                    SingleAPI.fastLogin();
                }
            }.start();
        }
        url = addParam(url, "token", token);
        return url;
    }

    private static String addParam(String url, String key, String value) {
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        url += key + "=" + value;
        return url;
    }

    /**
     * @Title: getResp
     * @Description: 读取本地请求文件，返回请求url
     * @return void
     */
    public static void getResp() {
        // Reads the whole resource in one read of available() bytes and keeps the text after
        // "<channel>" (9 characters) up to "</channel>". For "<a><channel>12</channel></a>", start
        // is 3+9=12, end is 14 and localMsg is "12". A missing resource or tag throws a runtime
        // exception that is not caught here; getCid catches it and clears localMsg.
        try {
            ClassLoader cl = Utils.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("mmiap.xml");
            int count = in.available();
            byte[] inBuf = new byte[count];
            in.read(inBuf);
            String jsonString = new String(inBuf);
            int start = jsonString.indexOf("<channel>");
            int end = jsonString.indexOf("</channel>");
            start += 9;
            String newStr = jsonString.substring(start, end);
            localMsg = newStr;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getCid(final Context context) {
        // The MM flag is loaded on the first call and kept for later ones.
        if (TextUtils.isEmpty(isMM_channid)) {
            getMM_channid(context);
        }
        // MM path: localMsg is loaded once. The channel comes from the stored preference or the
        // fixed default, and a lookup starts while the network is up and no request has returned
        // yet.
        if (isMM_channid != null && isMM_channid.equals("1")) {
            if (TextUtils.isEmpty(localMsg)) {
                try {
                    getResp();
                } catch (Exception e) {
                    localMsg = "";
                    e.printStackTrace();
                }
            }
            try {
                final SharedPreferences spf = context.getSharedPreferences(
                        "mmid_file", Context.MODE_PRIVATE);
                chanid = spf.getString("mmid_key", "");
                if ("".equals(chanid))
                    chanid = "0001582";
                // isLoadChannelId is set only after a request returns, so several calls made
                // before that can each start a thread.
                if (SysCaller.isNetWorking(context) && !isLoadChannelId) {
                    new Thread() {
                        public void run() {
                            try {
                                // The caller has already returned the stored or default value. The
                                // fetched ID shows up only in later calls, or from the preference
                                // after a restart.
                                chanid = HttpClientUtil
                                        .getString("http://data.sdk-vendor.example/sp/mm2channel.php?mmid="
                                                + localMsg);
                                isLoadChannelId = true;
                                if (chanid != null && !"".equals(chanid)) {
                                    SharedPreferences.Editor edit = spf.edit();
                                    edit.putString("mmid_key", chanid);
                                    edit.commit();
                                } else {
                                    chanid = "0001582";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
            } catch (Exception e) {
                chanid = "0001582";
                e.printStackTrace();
            }
        } else {

            // Non-MM path: "channelId" is read from the properties asset, and only while chanid is
            // still empty.
            if (TextUtils.isEmpty(chanid))
                chanid = getProperties(context).getProperty("channelId");

        }

        return chanid;
    }


    /**
     * Reads "MM_channid" from the properties asset on the first call and stores "0" when it is
     * missing or empty, so later calls do not read the asset again.
     */
    public static String getMM_channid(Context context) {
        if (TextUtils.isEmpty(isMM_channid))
            isMM_channid = getProperties(context).getProperty("MM_channid");

        if (isMM_channid == null || "".equals(isMM_channid)) {
            isMM_channid = "0";
        }

        return isMM_channid;
    }

    /**
     * Cached after a non-empty read. If the property is absent, gameid stays empty or null and the
     * next call reads the asset again.
     */
    public static String getGameId(Context context) {
        if (TextUtils.isEmpty(gameid))
            gameid = getProperties(context).getProperty("gameId");
        return gameid;
    }

    /**
     * Loads key=value pairs from the asset "cha.chg" on every call and returns null if opening or
     * parsing fails.
     */
    private static Properties getProperties(Context context) {
        Properties properties = null;
        try {
            InputStream is = context.getAssets().open("cha.chg");
            properties = new Properties();
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * @Description: 打开指定特效界面
     * @param: @param context
     * @param: @param webView
     * @param: @param filepath
     * @param: @param packUrl
     * @param: @param isForceUnpkg
     * @return: void
     */
    public static void openWebPage(Context context, WebView webView,
                                   String filepath, String packUrl, boolean isForceUnpkg) {
        // htmlPath is the unpack directory plus packUrl. Whether that file exists decides if the
        // archive at filepath is unzipped again.
        String htmlPath = WebPageDownLoader.getWebPagePath(context) + packUrl;
        File file = new File(htmlPath);
        try {
            MD5Util.getFileMD5String(file);
        } catch (IOException e) {
            Log.printStackTrace(e);
        }

        // Unzips again when the page is missing or unpacking is forced, after ImageLoadBiz removes
        // the stored web page record.
        if (!file.exists() || isForceUnpkg) {
            ImageLoadBiz biz = new ImageLoadBiz();
            biz.removeWebPageRecord(context);
            FileUtil.unZip(context, filepath, WebPageDownLoader.getWebPagePath(context));
            Log.d("debug", "unpkg " + filepath);
        }
        webView.loadUrl("file:///" + htmlPath);
    }


    /**
     * 获取本地解压路径下的html
     *
     * @param context
     * @param filepath
     * @param packUrl
     * @return
     */
    public static String getLocalUrl(Context context, String filepath, String packUrl, boolean isForceUnpkg) {
        String htmlPath = WebPageDownLoader.getWebPagePath(context) + packUrl;
        File file = new File(htmlPath);
        if (!file.exists() || isForceUnpkg) {
            ImageLoadBiz biz = new ImageLoadBiz();
            biz.removeWebPageRecord(context);
            FileUtil.unZip(context, filepath, WebPageDownLoader.getWebPagePath(context));
        }
        return "file://" + htmlPath;
    }

    /**
     * @Title: isInstallGooglePlay
     * @Description: 判断是否安装googleplay
     * @param: @param context
     * @param: @return
     * @return: boolean
     */
    public static boolean isInstallGooglePlay(Context context) {
        return SysCaller.isInstall(context, "com.android.vending");
    }


    /**
     * 存储数据
     *
     * @param key
     * @param value
     */
    public static final void saveInfo(Context context, String key, String value) {
        // saveInfo and getInfo share the private "file_infos" preferences file. commit writes
        // synchronously.
        SharedPreferences sp = context.getSharedPreferences(
                "file_infos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static final String getInfo(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "file_infos", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * 获取当前应用的版本名
     */
    public static final String getVersion(Context context) {
        // Gives an empty string when the package lookup throws.
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return versionName;
    }

    /**
     * 获取当前应用的版本号
     */
    public static final int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays -1 when the package lookup throws.
        int versionCode = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return versionCode;
    }

    /**
     * 读取指定包的meta-data
     *
     * @param ctx
     * @param pkgName
     * @param keys
     * @return
     */
    public static HashMap<String, String> getMetaData(Context ctx,
                                                      String pkgName, ArrayList<String> keys) {
        // Only keys present in the bundle appear in the result. Values are read with getString, so
        // non-string meta-data comes back as null. An unknown package gives an empty map.
        HashMap<String, String> result = new HashMap<String, String>();
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = pInfo.applicationInfo.metaData;
            if (bundle != null) {
                int size = keys.size();
                for (int i = 0; i < size; i++) {
                    String key = keys.get(i);
                    if (bundle.containsKey(key)) {
                        String value = bundle.getString(key);
                        result.put(key, value);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
