/*
 * Reads the default display's metrics through the window service into a new DisplayMetrics on each
 * call, so callers may keep or change the result.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

	/**
	 * 获取屏幕的DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
