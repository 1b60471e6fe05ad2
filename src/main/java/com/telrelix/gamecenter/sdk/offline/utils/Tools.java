/*
 * Thin static helpers: some answer directly from Environment and ActivityManager, the rest forward
 * to MD5Util or Utils; hasGooglePlay reads Global.gameContext, so that has to be set first.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.Global;

import java.util.List;

/**
 * Small helpers: storage, MD5 of passwords, running apps and Google Play.
 */
public class Tools {

	/**
	 * 是否有SD卡（外部存储已挂载）
	 */
	public static boolean hasSdCard(Context context) {
		// The context argument is not used.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 字符串的MD5（32位小写）
	 */
	public static String MD5(String str) {
		return MD5Util.getMD5String(str);
	}

	/**
	 * 指定包名的应用是否有进程在运行
	 */
	public static boolean isAppRunning(Context context, String pkg) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			if (infos != null) {
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					// Matches the package's main process or any of its named ones, such as
					// pkg:remote; processes without a name are skipped, and any exception yields
					// false.
					if (info.processName != null && (info.processName.equals(pkg) || info.processName.startsWith(pkg + ":"))) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return false;
	}

	public static boolean isGooglePlayUrl(String url) {
		return Utils.checkisGooglePlayUrl(url);
	}

	/**
	 * Unlike SysCaller.hasGooglePlay, this takes no context and uses the shared game context
	 * instead.
	 */
	public static boolean hasGooglePlay() {
		return Utils.isInstallGooglePlay(Global.gameContext);
	}

	public static void openGooglePlay(Context context, String url) {
		Utils.openGooglePlay(context, url);
	}
}
