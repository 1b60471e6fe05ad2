/*
 * Static helpers that read and write int and string values in the private "base_config"
 * SharedPreferences file, plus mutable static fields holding operating settings such as the
 * red-dot display time, dialog flag data and list titles.
 */
package com.telrelix.gamecenter.sdk.offline.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 普通的本地存储
 * 
 */
public class BaseConfig {

    /**
     * 红点
     */
    public static final int DEFAULT_INVITE_TIME = 20;//默认红点显示时间

    // 运营配置
    // 红点显示时间
    public static int invite_time = -1;

    public static String DIALOG_FLAG_BG_URL_ROOT = null;//游戏弹框,背景小标记图管理url, json文件地址串
    public static int dialog_flag_bg_url_root_version = 1;//背景标记数据的版本
    public static String recommend_title = null;//推荐标题
    public static String recently_title = null;//最近标题

    /**
     * A missing key and a stored -1 both come back as DEFAULT_INVITE_TIME, so callers can never
     * read -1 back: saving -1 under "x" and then reading "x" gives 20.
     */
    public static int getIntKey(Context context, String key) {
        int value = -1;
        SharedPreferences spf = context.getSharedPreferences(
                Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
        if (spf.contains(key)) {
            value = spf.getInt(key, -1);
        }

        // 未保存时任何key都返回默认值
        if (value == -1) {
            value = DEFAULT_INVITE_TIME;
        }
        return value;
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences spf = context.getSharedPreferences(
                Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns only after the file is updated, so a read right
        // after this call sees the new value.
        editor.commit();
    }

    /**
     * An absent key yields the empty string rather than null; a present key returns its stored
     * string.
     */
    public static String getStringKey(Context context, String key) {
        String value = "";
        SharedPreferences spf = context.getSharedPreferences(
                Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
        if (spf.contains(key)) {
            value = spf.getString(key, null);
        }
        return value;
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences spf = context.getSharedPreferences(
                Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
