/*
 * Stand-in for the outside com.fxlib utility library (not served by any registry): an asset JSON
 * file read through org.json, looked up by dotted paths such as "charges.chargePoint_3".
 */
package com.fxlib.util.android;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.json.JSONObject;

public class FAJson {
    private JSONObject root;

    public FAJson(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            root = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            FALog.e("FAJson: can't read " + assetPath + ": " + e);
        }
    }

    /** The object at a dotted path, or null when the file or a step of the path is missing. */
    public JSONObject optJSONObject(String path) {
        JSONObject node = root;
        for (String step : path.split("\\.")) {
            if (node == null) return null;
            node = node.optJSONObject(step);
        }
        return node;
    }
}
