/*
 * Keeps small values in a private SharedPreferences file: one notification data string and a
 * per-id shown flag. save and getNotifyData share a single key, so each save replaces the previous
 * string. saveId marks "id_<id>" true, and isIdHasShown reads it back, with false as the default.
 * A null context is ignored by the writers and makes the readers return null or false.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataFileUtil {
    public static final String FILE = "u_data2";

    /**
     * value is the notify data string
     */
    public final static String K_NOTIFY_DATA = "notify_";

    public final static void save(Context ctx, String value) {
        if (ctx == null || value == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        e.putString(K_NOTIFY_DATA, value);
        // commit writes on the calling thread, so the value is stored before save returns.
        e.commit();

    }

    /**
     * Retrieve data
     *
     * @param ctx
     * @return
     */
    public final static String getNotifyData(Context ctx) {
        if (ctx == null) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return sp.getString(K_NOTIFY_DATA, null);
    }

    public static void saveId(Context ctx, int id) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        // Id 7 is stored as "id_7". Nothing in this class clears the flag, so a saved id reads as
        // shown from then on.
        e.putBoolean("id_" + id, true);
        e.commit();
    }

    public static boolean isIdHasShown(Context ctx, int id) {
        if (ctx == null) {
            return false;
        }
        SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("id_" + id, false);
    }


}
