/*
 * Stand-in for the outside com.fxlib utility library (not served by any registry): a small
 * working replacement of its log wrapper, with only the members this project calls.
 */
package com.fxlib.util.android;

import android.util.Log;

public class FALog {
    public static String TAG = "FALog";
    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void D(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
