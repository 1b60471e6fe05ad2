/*
 * Reports the time stored on the first signature-block entry in the installed APK's META-INF
 * directory, adding it as a "signTime" request parameter; a lazily built singleton keeps the
 * Context of its first caller.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.message.BasicNameValuePair;

/**
 * Package facts sent with the login: the signing time of the installed APK.
 */
public class PackageInfoUtil {
	private static PackageInfoUtil instance = null;
	private Context mContext = null;

	private PackageInfoUtil(Context context) {
		mContext = context;
	}

	/**
	 * Not synchronized, and calls after the first ignore their context argument.
	 */
	public static PackageInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PackageInfoUtil(context);
		}
		return instance;
	}

	/**
	 * 在请求参数中加入包的签名时间
	 */
	public List<BasicNameValuePair> getPackageInfo(List<BasicNameValuePair> params) {
		params.add(new BasicNameValuePair("signTime", getPackageSignTime()));
		return params;
	}

	/**
	 * APK签名文件（META-INF下的 .RSA/.DSA/.EC）的时间，毫秒数；读不到时为""
	 */
	public String getPackageSignTime() {
		String time = "";
		ZipFile zip = null;
		try {
			zip = new ZipFile(mContext.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Upper-casing makes the match ignore case, so META-INF/cert.rsa also counts; the
				// loop stops at the first match in the zip's entry order.
				String name = entry.getName().toUpperCase();
				if (name.startsWith("META-INF/")
						&& (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"))) {
					time = String.valueOf(entry.getTime());
					break;
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		// Stays empty when the APK can't be opened or has no such entry.
		return time;
	}
}
