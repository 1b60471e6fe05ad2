/*
 * Stores the player's login timestamps and a notify flag in the private SharedPreferences file
 * "configs". saveLastLoginTime drives the login bookkeeping: it records the time and decides the
 * first-login flag that isFirstLogin later reports.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerConfig {

	public static final String FILE = "configs";
	private static final String KEY_IS_FIRST_LOGIN = "is_first_login";
	private static final String KEY_FIRST_LOGIN_TIME="first_time";
	private static final String LAST_LOGIN_TIME="last_time";
	private static final String KEY_NEED_NOTIFY="need_notify";

	public static boolean shouldNotify(Context ctx) {
		// Only the notify pair tolerates a null Context; the other methods use ctx directly.
		if(ctx==null){
			return false;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return  sp.getBoolean(KEY_NEED_NOTIFY, false);
	}
    public static void saveShouldNotify(Context ctx,boolean needNotyfy){
    	if(ctx==null){
			return ;
		}
    	SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_NEED_NOTIFY, needNotyfy);
		editor.commit();
    }
	public static void saveFisrtLoginTime(Context ctx,long time){
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_FIRST_LOGIN_TIME, time);
		editor.commit();
	}
	public static boolean isFirstLogin(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_IS_FIRST_LOGIN, false);
		
	}
	public static void saveLastLoginTime(Context ctx,long time){
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_LOGIN_TIME, time);
		//如果没有保存first login time，现在保存,以为第一次运行肯定没保存first login time
		if(getFirstLoginTime(ctx)<=0){
			editor.putBoolean(KEY_IS_FIRST_LOGIN, true);
			// This commits through its own editor before the outer editor commits below; the keys
			// differ, so neither write overwrites the other.
			saveFisrtLoginTime(ctx, time);
		}else{
			editor.putBoolean(KEY_IS_FIRST_LOGIN, false);
		}
		editor.commit();
	}
	public static long getFirstLoginTime(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		// -1 marks an unset value; saveLastLoginTime treats any value of 0 or below the same way.
		long time = sp.getLong(KEY_FIRST_LOGIN_TIME, -1);
		return time;
		
	}
	public static long getLastLoginTime(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return sp.getLong(LAST_LOGIN_TIME, -1);
	}
}
