/*
 * Loads image files packaged on the class path rather than through Android resources, and turns
 * them into bitmaps or density-scaled drawables. Each method catches its own exceptions, prints
 * them and returns null.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.telrelix.gamecenter.sdk.offline.utils.DisplayUtil;

import java.io.InputStream;

public class JarResLoader {
	public static final Bitmap getBitmap(Context context, String resName) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = getInputStream(context, resName);
			bitmap = BitmapFactory.decodeStream(inputStream);

			if (inputStream != null) {
				inputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static final BitmapDrawable getBitmapDrawable(Context context,
			String resBmp) {
		BitmapDrawable bitmapDrawable = null;

		try {

			Bitmap bmp = getBitmap(context, resBmp);

			// The target density comes from the device display metrics, so the bitmap is scaled
			// for the screen.
			bitmapDrawable = new BitmapDrawable(bmp);
			DisplayMetrics dm = DisplayUtil.getDisplayMetrics(context);
			bitmapDrawable.setTargetDensity(dm);

		} catch (Exception e) {
			e.printStackTrace();
			bitmapDrawable = null;
		}
		return bitmapDrawable;
	}

	public static final InputStream getInputStream(Context context,
			String resFile) {
		InputStream in = null;

		try {

			in = JarResLoader.class.getClassLoader().getResourceAsStream(resFile);

		} catch (Exception e) {
			e.printStackTrace();
			in = null;
		}

		return in;
	}
}
