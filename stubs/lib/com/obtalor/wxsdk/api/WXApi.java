/*
 * Stand-in for the WeChat share SDK's com.obtalor.wxsdk.api.WXApi (not served by any registry).
 * It behaves as on a phone without WeChat: nothing is shared, and it prints that the share could
 * not be made. Callers ignore the outcome, so nothing else is told. Each share asked for is kept
 * in shares, so a run shows what would have been shared.
 */
package com.obtalor.wxsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXApi {
    /** Each share asked for, as {toTimeline, type, title, content, urlOrImage, reward}, oldest first. */
    public static final List<String[]> shares = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * toTimeline: moments rather than a friend; type 8 link, 9 image, 10 web page; urlOrImage the
     * link or picture shared; reward what the game gives for sharing.
     */
    public static void sdkShareToWx(Context context, boolean toTimeline, int type, String title,
            String content, String urlOrImage, String reward) {
        shares.add(new String[] {String.valueOf(toTimeline), String.valueOf(type), title, content, urlOrImage, reward});
        System.out.println("WXApi: share not made, WeChat is not installed (type " + type + ", " + urlOrImage + ")");
    }
}
