/*
 * Lazily created singleton whose two methods each build a new PlanNet on the stored context and
 * return its string result unchanged.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.PlanNet;

public class ZhengBaBiz {
    private static ZhengBaBiz instance = null;

    private Context context = null;

    private ZhengBaBiz(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept for good; later calls get the same instance and
     * their argument is not used.
     */
    public static ZhengBaBiz getInstance(Context context) {
        if (instance == null) {
            instance = new ZhengBaBiz(context);
        }
        return instance;
    }

    public String getZhengBaiSai(String type, String token) {
        String result = new PlanNet(context).getZhengBaiSai(type, token);
        return result;
    }

    public String addScore(String data, String type, String token) {
        String result = new PlanNet(context).addScore(data, type, token);
        return result;
    }
}
