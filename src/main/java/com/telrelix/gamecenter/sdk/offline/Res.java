/*
 * Lookup of localized UI strings, falling back to the key itself.
 */
package com.telrelix.gamecenter.sdk.offline;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.utils.LocalizeUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

/**
 * UI texts by name, read from the assets file localize.xml through LocalizeUtil. A name without a
 * text comes back as the name itself, never null.
 */
public class Res {

	public static String getString(Context ctx, String key) {
		String value = null;
		try {
			// Any failure while loading or reading the texts is logged and treated as a missing
			// text.
			value = LocalizeUtil.getInstance(ctx).getValueByKey(key);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		// For example, getString(ctx, "ok") returns "ok" when no entry exists, so callers never
		// need a null check.
		return value == null ? key : value;
	}
}
