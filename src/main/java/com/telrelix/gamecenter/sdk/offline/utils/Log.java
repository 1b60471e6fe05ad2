/*
 * Gates the SDK's logging on a static switch: each method forwards to android.util.Log only while
 * isOpen is set, and initLog sets it from the app's debuggable flag, turning logging off if
 * reading that flag throws.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

/**
 * Switchable wrapper of android.util.Log: the SDK logs only while it is on. {@link #initLog}
 * turns it on for a debuggable app and off for a release build.
 */
public class Log {
	/**
	 * Starts true, so everything logs until initLog runs.
	 */
	private static boolean isOpen = true;

	public static void initLog(Activity activity) {
		try {
			isOpen = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			isOpen = false;
		}
	}

	public static void d(String tag, String msg) {
		if (isOpen) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isOpen) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isOpen) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable e) {
		if (isOpen) android.util.Log.e("SDK", String.valueOf(e), e);
	}
}
