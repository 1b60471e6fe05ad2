/*
 * Stand-in for the outside com.fxlib utility library (not served by any registry): reads an
 * Android asset as a java.util.Properties file.
 */
package com.fxlib.util.android;

import android.content.Context;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FAProperty {
    /** The asset as Properties, or null when it can't be read. */
    public static Properties getProperty(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(Context context, String assetPath, String key, String def) {
        Properties properties = getProperty(context, assetPath);
        return properties == null ? def : properties.getProperty(key, def);
    }
}
