/*
 * Wraps system intents and queries used by the SDK: package and network checks, launching an app,
 * installing an APK, opening a browser or a market page. Every method except startIntent catches
 * and logs its own exceptions, so a missing activity or bad argument becomes a silent no-op. Each
 * started activity gets FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can launch it.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Calls into the system: installed apps, network state, the installer, the browser and markets.
 */
public class SysCaller {

	/**
	 * 判断是否安装了指定包名的应用
	 */
	public static boolean isInstall(Context context, String pkg) {
		return Utils.getPackage(context, pkg);
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetWorking(Context context) {
		// False unless there is an active network that reports itself available; any exception
		// also yields false.
		boolean flag = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					flag = true;
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return flag;
	}

	/**
	 * 打开指定包名的应用
	 */
	public static void openApp(String pkg, Context context) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * 调用系统安装程序安装apk
	 */
	public static void callInstall(Context context, File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = null;
			// From API 24 a file: URI handed to another app is refused, so the APK goes through
			// FileProvider under this authority, which has to match the provider declared in the
			// manifest, and the installer is granted read permission on it.
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(context, "com.telrelix.gamecenter.sdk.offline.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	public static void callInstall(Context context, String path) {
		callInstall(context, new File(path));
	}

	/**
	 * 用外部浏览器打开网址
	 */
	public static void callWebBrowser(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * 是否安装了GooglePlay
	 */
	public static boolean hasGooglePlay(Context context) {
		// Checks for the Play Store's package name.
		return isInstall(context, "com.android.vending");
	}

	/**
	 * 在指定的应用市场中打开 market://details?id=... 页面。失败时抛出异常，由调用者处理。
	 */
	public static void startIntent(Context context, Uri uri, String pkg) {
		// setPackage limits resolution to that one app, so when it is absent startActivity throws
		// instead of offering a chooser.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(pkg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
