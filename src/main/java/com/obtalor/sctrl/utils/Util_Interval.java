/*
 * Per-key rate limiting. Each key stores the absolute end time of its quiet period, and a check
 * compares that time with the current clock.
 */
package com.obtalor.sctrl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-key quiet periods, kept across restarts (SharedPreferences "util_interval").
 */
public class Util_Interval {
	private SharedPreferences spf;

	// A new wrapper each call is cheap: the framework keeps the preferences file loaded.
	public static Util_Interval getIns(Context context) {
		return new Util_Interval(context);
	}

	private Util_Interval(Context context) {
		spf = context.getSharedPreferences("util_interval", Context.MODE_PRIVATE);
	}

	// key 的静默期是否还没结束
	public boolean isInInterval(String key) {
		// An unset key reads as 0, which lies in the past, so an unset key is never in its
		// interval.
		return System.currentTimeMillis() < spf.getLong(key, 0);
	}

	/**
	 * Starts a quiet period of the given length for key. With keep, a period still running is left
	 * as it is.
	 */
	public void setInterval(String key, long millis, boolean keep) {
		if (keep && isInInterval(key)) {
			return;
		}
		// Stores now + millis: with millis 3600000 at now = 1000, the key stays quiet until
		// 3601000. Without keep, a running period is replaced, which can also shorten it.
		spf.edit().putLong(key, System.currentTimeMillis() + millis).commit();
	}
}
