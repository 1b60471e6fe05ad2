/*
 * For each platform name from PlatformAdapter, runs static application hooks at both
 * attachBaseContext and onCreate. These hooks run only in the main process or in one whose name
 * contains "standalone_sdk" or "rn_post_service". The class also sets the FALog tag and debug
 * switch and keeps static references to the application and its context for other code.
 */
package com.telrelix.PaymentSdkV2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls static per-platform hooks by reflection on classes named
 * com.telrelix.PaymentSdkV2.model.Platform plus the platform name.
 */
public class PaymentBaseApplication extends Application {
	private static Context mAppContext = null;
	private static Application mApplication = null;

	public static Application getApplication() {
		return mApplication;
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must be set here, before onCreate, because onCreate reads the application context
		// through it.
		mApplication = this;
		FALog.TAG= "Payment";
		// Debug logging turns on only when the "debug" entry of payment_res/config.txt equals
		// "true", ignoring case; the default is "false".
		FALog.DEBUG=FAProperty.getString(base,"payment_res/config.txt",
				"debug","false").equalsIgnoreCase("true");
		if (getProcessName(base, android.os.Process.myPid()).equals(getPackageName())
				||getProcessName(base, android.os.Process.myPid()).contains("standalone_sdk")
				||getProcessName(base, android.os.Process.myPid()).contains("rn_post_service")){
		   ArrayList<String> platforms= PlatformAdapter.getSupportPlatform();
		   for (String platform : platforms) {
				if (!"".equals(platform)) {
					String className = "com.telrelix.PaymentSdkV2.model.Platform"+ platform;
					Class cls;
					try {
						cls = Class.forName(className);
						// Passing null to invoke requires the hook to be static; each failure is
						// caught per platform, so the remaining platforms still run.
						Method method = cls.getMethod("attachBaseContextOfApplication",new Class[] { Context.class });
						if (method != null)
							method.invoke(null, new Object[] { base });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		mAppContext = mApplication.getApplicationContext();
		FALog.i("mApplication："+getProcessName(mAppContext, android.os.Process.myPid()));
		if (getProcessName(mAppContext, android.os.Process.myPid()).equals(getPackageName())
				||getProcessName(mAppContext, android.os.Process.myPid()).contains("standalone_sdk")
				||getProcessName(mAppContext, android.os.Process.myPid()).contains("rn_post_service")){
		  ArrayList<String> platforms= PlatformAdapter.getSupportPlatform();
		  FALog.i("platforms："+platforms.toString());  
		  for (String platform : platforms) {
			FALog.i("初始化Application："+platform);
			if (!"".equals(platform)) {
				String className = "com.telrelix.PaymentSdkV2.model.Platform"+ platform;
				Class cls;
				try {
					cls = Class.forName(className);
					// Same per-platform loop as in attachBaseContext, now calling
					// onCreateOfApplication with the application context; empty names are skipped.
					Method method = cls.getMethod("onCreateOfApplication",new Class[] { Context.class });
					if (method != null)
						method.invoke(null, new Object[] { getApplicationContext() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	  }
	    
	}
	
	 public String getProcessName(Context context, int pid) { 
	        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	        List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses(); 
	        for (ActivityManager.RunningAppProcessInfo info : processInfo) { 
	            // Returns an empty string when no running process has this pid, so none of the
	            // process-name checks above match and no hooks run.
	            if (info.pid == pid) 
	                return info.processName; 
	        } 
	        return ""; 
	    }
	 
	    public boolean isCM() {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			String IMSI = tm.getSubscriberId();

			// A null subscriber id is counted as a match.
			if (IMSI == null) {
				return true;
			}

			// Otherwise the result is true only for these three IMSI prefixes.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {
				return true;
			}

			return false;
		}
		
}
