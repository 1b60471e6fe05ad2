/*
 * Typed get and set wrapper over one private preferences file shared by the push classes.
 * InteractPush and Interact_S hand values to each other through it, such as push_next and
 * push_time.
 */
package com.obtalor.sctrl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push code's stored values (SharedPreferences "push_spf"); unset values read as 0 or "".
 */
public class PushSPF {
	private SharedPreferences spf;

	// A new wrapper each call is cheap: the framework keeps the preferences file loaded.
	public static PushSPF getInstance(Context context) {
		return new PushSPF(context);
	}

	private PushSPF(Context context) {
		spf = context.getSharedPreferences("push_spf", Context.MODE_PRIVATE);
	}

	public int getIntValue(String key) {
		return spf.getInt(key, 0);
	}

	public long getLongValue(String key) {
		return spf.getLong(key, 0);
	}

	public String getStringValue(String key) {
		// The default is "" rather than null, so callers compare with "" to detect an unset key,
		// as Interact_S does for push_next.
		return spf.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		// commit writes to disk before returning, unlike apply, so the value is saved before the
		// next broadcast reads it. The same holds for setLongValue.
		spf.edit().putString(key, value).commit();
	}

	public void setLongValue(String key, long value) {
		spf.edit().putLong(key, value).commit();
	}
}
