/*
 * Loads images packaged on this library's class path. getInputStream asks the class loader for the
 * resource by path, getBitmap decodes that stream and closes it, and getBitmapDrawable wraps the
 * bitmap with a target density taken from DisplayUtil's display metrics. Each method catches
 * exceptions, logs them and returns null.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * @ClassName: JarResLoader
 * @Description: 从jar包的类路径中加载资源
 */
public class JarResLoader {
	/**
	 * 
	 * @Title: getBitmap
	 * @Description: 根据图片路径获取图片 
	 * @param context
	 * @param bitmapPath
	 * @return
	 */
	public final static Bitmap getBitmap(Context context, String bitmapPath) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = getInputStream(context, bitmapPath);
			bitmap = BitmapFactory.decodeStream(inputStream);
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @Title: getBitmapDrawable
	 * @param context
	 * @param bitmapPath
	 * @return
	 */
	public final static BitmapDrawable getBitmapDrawable(Context context, String bitmapPath) {
		BitmapDrawable bitmapDrawable = null;

		try {
			Bitmap bitmap = getBitmap(context, bitmapPath);
			bitmapDrawable = new BitmapDrawable(bitmap);
			DisplayMetrics dm = DisplayUtil.getDisplayMetrics(context);
			// Matching the target density makes the drawable report its size scaled for the screen
			// rather than at the bitmap's own density.
			bitmapDrawable.setTargetDensity(dm);
		} catch (Exception e) {
			Log.printStackTrace(e);
			bitmapDrawable = null;
		}
		return bitmapDrawable;
	}

	/**
	 * 
	 * @Title: getInputStream
	 * @param context
	 * @param inputStreamPath
	 * @return
	 */
	public final static InputStream getInputStream(Context context,
			String inputStreamPath) {
		InputStream resourceAsStream = null;

		try {
			// The path is a class-path resource name relative to the root of the jar, with no
			// leading slash. A missing resource gives null rather than an exception.
			resourceAsStream = JarResLoader.class.getClassLoader()
					.getResourceAsStream(inputStreamPath);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resourceAsStream;
	}
}
