/*
 * Holds the storage directory layout as static path strings that init rebuilds depending on
 * whether external storage is mounted. Call init once with a Context before relying on any PATH_
 * value.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

public class PathConfig {
	public static final String DIR_ROOT = ".telrelix";
	public static final String DIR_GAME_BOX_ROOT = "gamecenter";
	public static final String DIR_DOWNLOAD = "download";
	public static final String DIR_DOWNLOAD_APP = "app";
	public static final String DIR_ABCD_CACHE = "abcd";
	public static final String DIR_AVATAR = "avatar";

	public static String PATH_ROOT;
	/**
	 * These initializers run when the class loads, before init can set PATH_ROOT, so init
	 * recomputes them from the real root.
	 */
	public static String PATH_GAME_BOX_ROOT = PATH_ROOT + "/" + DIR_GAME_BOX_ROOT;
	public static String PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + "/" + DIR_DOWNLOAD;
	public static String PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/" + DIR_DOWNLOAD_APP;
	public static String PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
	public static String PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
	public static Context mContext = null;

	public static void init(Context mContext) {
		PathConfig.mContext = mContext;
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/" + DIR_ROOT;
			PATH_GAME_BOX_ROOT = PATH_ROOT + "/" + DIR_GAME_BOX_ROOT;
			PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + "/" + DIR_DOWNLOAD;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
		} else {
			// Without mounted external storage, the root is the app's data directory and download
			// sits directly under it. For example, PATH_ABCD_CACHE becomes
			// /data/data/<package>/download/abcd.
			PATH_ROOT = "/data/data/" + mContext.getPackageName();
			PATH_DOWNLOAD = PATH_ROOT + "/" + DIR_DOWNLOAD;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
		}
		// Set after the branch because both layouts derive it the same way from PATH_DOWNLOAD.
		PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/" + DIR_DOWNLOAD_APP;
	}
}
