/*
 * Application class that forwards both Application lifecycle steps to each supported payment
 * platform by reflection. This happens only in the main process and in processes whose names
 * contain "standalone_sdk" or "rn_post_service". For each name from
 * PlatformAdapter.getSupportPlatform, it loads the class Platform plus that name in this package
 * and invokes its static attachBaseContextOfApplication or onCreateOfApplication with a Context.
 * attachBaseContext also sets the log debug flag from a bundled config file and records the
 * instance, which onCreate later uses to fill the static app context.
 */
package com.telrelix.PaymentSdkV2.model;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.unicom.shield.UnicomApplicationWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentCUApplication extends UnicomApplicationWrapper {
    /**
     * Null until onCreate runs; it is set from mApplication, which attachBaseContext assigns
     * earlier.
     */
    private static Context mAppContext;
    private static Application mApplication;


    public static Application getApplication() {
        return mApplication;
    }


    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        mApplication = this;

        // 配置log
        FALog.TAG = "Payment";
        String value = FAProperty.getString(base, "payment_res/config.txt", "debug", "false");
        // Logging debug is on only when the value read from payment_res/config.txt equals "true",
        // ignoring case.
        FALog.DEBUG = value.equalsIgnoreCase("true");

        // 只在主进程及sdk相关进程里执行平台的初始化
        if (getProcessName(base, Process.myPid()).equals(this.getPackageName()) ||
                getProcessName(base, Process.myPid()).contains("standalone_sdk") ||
                getProcessName(base, Process.myPid()).contains("rn_post_service")) {

            FALog.DEBUG = value.equalsIgnoreCase("true");

            // Each platform class must expose a public static method taking a Context, since it is
            // invoked with a null receiver. Exceptions are caught per platform, so one failing
            // platform does not stop the rest.
            ArrayList<String> platforms = PlatformAdapter.getSupportPlatform();
            for (String pn : platforms) {

                if ("".equals(pn)) {  //跳过空的平台名
                    continue;
                }

                // For example, a name "X" loads com.telrelix.PaymentSdkV2.model.PlatformX; empty
                // names are skipped above because they would resolve to the bare Platform prefix.
                String platformName = "com.telrelix.PaymentSdkV2.model.Platform" + pn;
                try {
                    Class<?> clazz = Class.forName(platformName);
                    Method method = clazz.getMethod("attachBaseContextOfApplication", Context.class);
                    if (method != null) {
                        method.invoke(null, base);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Relies on attachBaseContext having assigned mApplication, which the Android lifecycle
        // runs before Application.onCreate.
        mAppContext = mApplication.getApplicationContext();
        FALog.i("mApplication：" + getProcessName(mAppContext, Process.myPid()));
        // 只在主进程及sdk相关进程里执行平台的初始化
        if (getProcessName(mAppContext, Process.myPid()).equals(this.getPackageName()) ||
                getProcessName(mAppContext, Process.myPid()).contains("standalone_sdk") ||
                getProcessName(mAppContext, Process.myPid()).contains("rn_post_service")) {
            ArrayList<String> platforms = PlatformAdapter.getSupportPlatform();
            FALog.i("platforms：" + platforms.toString());
            for (String pn : platforms) {
                FALog.i("初始化Application：" + pn);
                if ("".equals(pn)) {  //跳过空的平台名
                    continue;
                }

                String platformName = "com.telrelix.PaymentSdkV2.model.Platform" + pn;
                try {
                    Class<?> clazz = Class.forName(platformName);
                    Method method = clazz.getMethod("onCreateOfApplication", Context.class);
                    if (method != null) {
                        // Platforms receive the application context here, whereas
                        // attachBaseContext passes them the raw base context.
                        method.invoke(null, this.getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the name of the process whose pid matches, or an empty string when none matches; an
     * empty name fails all three process checks in the lifecycle methods.
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> processInfo = mActivityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo p : processInfo) {
            if (p.pid == pid) {
                return p.processName;
            }
        }
        return "";
    }

    /**
     * True when the subscriber ID starts with 46000, 46002 or 46007. It is also true when the ID
     * is null, as happens when no subscriber ID is available.
     */
    public boolean isCM() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        if (IMSI == null || IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
            return true;
        } else {
            return false;
        }
    }
}
