/*
 * Stand-in for the "bwc" billing-rule log SDK (LogFace), which no registry serves: it is loaded,
 * its init succeeds at once, and logE asks for no extra hint.
 */
package com.use.bwc;

import android.content.Context;

import java.util.HashMap;

public class LogFace {
    public static void logInit(Context context, HashMap<String, String> params, BwcCallback callback) {
        callback.success("stand-in");
    }

    public static boolean loading() {
        return true;
    }

    public static boolean logE(Context context, HashMap<String, String> params) {
        return false;
    }
}
