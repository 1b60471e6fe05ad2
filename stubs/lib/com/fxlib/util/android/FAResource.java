/*
 * Stand-in for the outside com.fxlib utility library (not served by any registry): looks up an
 * app resource id by name.
 */
package com.fxlib.util.android;

import android.content.Context;

public class FAResource {
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
