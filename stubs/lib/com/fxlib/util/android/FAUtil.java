/*
 * Stand-in for the outside com.fxlib utility library (not served by any registry): the app's
 * version code.
 */
package com.fxlib.util.android;

import android.content.Context;

public class FAUtil {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
