/*
 * Thin wrapper over Android's Log, writing at info level under the tag Util_Log.
 */
package com.obtalor.sctrl;

import android.util.Log;

/**
 * Debug log of the push code; callers check logShow, which the debug marker file switches on.
 */
public class Util_Log {
	public static boolean logShow = false;

	public static void logShua(String msg) {
		// String.valueOf turns a null message into "null" instead of failing.
		Log.i("Util_Log", String.valueOf(msg));
	}
}
