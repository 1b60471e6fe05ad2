/*
 * Static helpers that report device and build facts: SIM operator group, whether a package is
 * installed, app version, manifest metadata, network availability, and the game and channel ids.
 * The ids come from the properties asset "cha.chg" and are cached in static fields after the first
 * successful read. When its MM_channid flag is "1", the channel id instead comes from a saved
 * preference or a constant default, refreshed by a background HTTP lookup keyed by the text inside
 * the channel tag of the classpath resource mmiap.xml. The lookup result updates the shared static
 * chanid for later calls.
 */
package com.obtalor.auto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 *		File Name: Utils.java
 *		Description: 工具类
 */
public class Utils {
    /**
     * Text between the channel tags of mmiap.xml, filled by getResp and sent as the mmid parameter
     * of the background lookup in getCid.
     */
    private static String localMsg = "";

    public static String getOpName(Context context) {
        String newS = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String opName = telManager.getSimOperatorName();
        String operator = telManager.getSimOperator();
        // A missing or empty operator code falls back to "CM"; any code not matched by the first
        // two groups is reported as "CT".
        if (operator != null && !"".equals(operator)) {
            if (operator.startsWith("46000") || operator.startsWith("46002")
                    || opName.equals("\u4E2D\u56FD\u79FB\u52A8") || operator.startsWith("46007")) {
                newS = "CM";
            } else if (operator.startsWith("46001") || opName.equals("\u4E2D\u56FD\u8054\u901A")) {
                newS = "CU";
            } else
                newS = "CT";
        } else {
            newS = "CM";
        }
        return newS;
    }

    public static boolean getPackage(Context context, String packname) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // The lookup succeeds only for installed packages; the not-found exception and any
            // other throwable both end in false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception | Error e) {
            return false;
        }
        return false;
    }

    public static String getChannelId(Context context) {
        return getChannelId(context, "unknown");
    }

    /**
     * url only appears in the log lines; the id always comes from getCid, and an exception leaves
     * the empty string.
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
            Log.e("debug", "getchannelId url:" + url + e.toString());
        }
        return chan;
    }

    public static String getAppId(Context context) {
        // Unlike getChannelId, a failure here returns null rather than an empty string.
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

    public static void getResp() {
        try {
            // A missing resource gives a null stream, and the resulting exception is not an
            // IOException, so it reaches getCid, which resets localMsg.
            InputStream inputStream = Utils.class.getClassLoader().getResourceAsStream("mmiap.xml");
            // available() is taken as the full length of the resource, which is then read in one
            // call.
            int count = inputStream.available();
            byte[] inBuf = new byte[count];
            inputStream.read(inBuf);
            String jsonString = new String(inBuf);
            int start = jsonString.indexOf("<channel>");
            int end = jsonString.indexOf("</channel>");
            // 9 is the length of "<channel>", so the substring starts just after the opening tag.
            start += 9;
            String newStr = jsonString.substring(start, end);
            localMsg = newStr;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Last known channel id, shared between callers and the lookup thread started by getCid.
     */
    private static String chanid = "";
    /**
     * Set only after a lookup request returns, so a request that throws lets the next getCid call
     * try again.
     */
    private static boolean isLoadChannelId = false;

    public static String getCid(final Context context) {
        // Loads the flag lazily; getMM_channid also turns a missing flag into "0".
        if (TextUtils.isEmpty(isMM_channid))
            getMM_channid(context);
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
                SharedPreferences spf = context.getSharedPreferences("mmid_file", Context.MODE_PRIVATE);
                // Starts from the value saved by an earlier lookup, or the fixed default when none
                // was saved.
                chanid = spf.getString("mmid_key", "");
                if ("".equals(chanid)) {
                    chanid = "0001582";
                }
                // The thread runs asynchronously, so this call returns the saved or default id;
                // only later calls can see the fetched value.
                if (isNetWorking(context) && !isLoadChannelId) {
                    new Thread() {
                        public void run() {
                            try {
                                chanid = HttpClientUtil
                                        .getString("http://data.example/sp/mm2channel.php?mmid=" + localMsg);
                                isLoadChannelId = true;
                                if (null != chanid && !"".equals(chanid)) {
                                    SharedPreferences.Editor edit = spf.edit();
                                    edit.putString("mmid_key", chanid);
                                    edit.commit();
                                } else {
                                    // An empty response restores the default in memory and leaves
                                    // the saved preference unchanged.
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
            if (TextUtils.isEmpty(chanid)) {
                // Without the flag the id is read from the asset once and then served from chanid.
                chanid = getProperties(context).getProperty("channelId");
            }
        }
        return chanid;
    }

    /**
     * Cached MM_channid flag; "1" selects the lookup path in getCid.
     */
    private static String isMM_channid = "";

    public static String getMM_channid(Context context) {
        if (TextUtils.isEmpty(isMM_channid)) {
            isMM_channid = getProperties(context).getProperty("MM_channid");
        }
        // A missing key yields "0", and the cached value keeps the asset from being read again.
        if (null == isMM_channid || "".equals(isMM_channid)) {
            isMM_channid = "0";
        }
        return isMM_channid;
    }

    private static String gameid = "";

    public static String getGameId(Context context) {
        // A missing key leaves gameid null, which isEmpty treats as unset, so the asset is read
        // again on the next call.
        if (TextUtils.isEmpty(gameid)) {
            gameid = getProperties(context).getProperty("gameId");
        }
        return gameid;
    }

    private static Properties getProperties(Context context) {
        Properties prop = null;
        try {
            // The asset is opened and parsed anew on each call; null is returned if it cannot be
            // read.
            InputStream ins = context.getAssets().open("cha.chg");
            prop = new Properties();
            prop.load(ins);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prop;
    }

    /**
     * 获得软件版本名
     */
    public static final String getVersion(Context con) {
        final PackageManager pm = con.getPackageManager();
        // An empty name is returned when the lookup fails.
        String versionName = "";
        try {
            final PackageInfo info = pm.getPackageInfo(con.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获得软件版本号
     */
    public static final int getVersionCode(Context con) {
        final PackageManager pm = con.getPackageManager();
        // -1 marks a failed lookup.
        int versionCode = -1;
        try {
            final PackageInfo info = pm.getPackageInfo(con.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static HashMap<String, String> getMetaData(Context ctx, final String pkgName,
                                                      final ArrayList<String> keys) {
        final HashMap<String, String> result = new HashMap<>();
        final PackageManager packageManager = ctx.getPackageManager();
        try {
            final PackageInfo pInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            final Bundle bundle = pInfo.applicationInfo.metaData;
            if (null != bundle) {
                // Only requested keys present in the metadata bundle appear in the result, each
                // read with getString; a missing package or absent bundle gives an empty map.
                final int size = keys.size();
                for (int i = 0; i < size; i++) {
                    final String key = keys.get(i);
                    if (bundle.containsKey(key)) {
                        final String value = bundle.getString(key);
                        result.put(key, value);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isNetWorking(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cwjManager != null) {
                NetworkInfo info = cwjManager.getActiveNetworkInfo();
                // Counts as online only when an active network exists and reports itself
                // available; errors count as offline.
                if (info != null && info.isAvailable()) {
                    flag = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }
}
