/*
 * Static helpers that crop, scale and rotate Bitmaps through Bitmap.createBitmap. Whenever
 * createBitmap returns a new object, the input bitmap is recycled, so callers must use only the
 * returned bitmap afterwards. cutImageToSquare builds on cutBitmap.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

// 图片处理工具类
public class ImageUtil {

	// 按照指定位置裁剪图片
	public static Bitmap cutBitmap(Bitmap bmp, int x, int y, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(bmp, x, y, w, h); // 截取图片
		if (bitmap != bmp) {
			bmp.recycle(); // 释放资源
			bmp = bitmap;
		}
		return bmp;
	}

	// 按指定的宽高缩放图片
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Bitmap resizeBmp = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			// The larger ratio is used so the result covers w by h. For a 200x100 image asked for
			// 50x50, the ratios are 0.25 and 0.5, so the scale is 0.5 and the result is 100x50.
			float scale = scaleWidht > scaleHeight ? scaleWidht : scaleHeight;
			if (scale >= 1) { // 不放大原图
				return bitmap;
			}
			matrix.postScale(scale, scale);
			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
			if (bitmap != resizeBmp) {
				bitmap.recycle(); // 释放资源
			}
		} catch (Error e) {
			Log.d("debug", e.toString());
		} catch (Exception e) {
			Log.d("debug", e.toString());
		}
		// If bitmap is null or createBitmap throws, the catch leaves resizeBmp null and the input
		// is not recycled.
		return resizeBmp;
	}

	// 旋转图像(顺时针)
	public static Bitmap rotateBitmap(Bitmap bmp, int angle) {
		if (angle == 0 || bmp == null)
			return bmp;

		Log.i("debug", bmp.getWidth() + "--" + bmp.getHeight());
		Matrix mxtrix = new Matrix();

		// Rotation is about the bitmap's centre.
		mxtrix.setRotate(angle, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
		Bitmap retBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), mxtrix, true);
		if (retBmp != bmp) {
			bmp.recycle(); // 释放资源
			bmp = retBmp;
		}
		return bmp;
	}

	// 裁剪图片为正方形图片
	public static Bitmap cutImageToSquare(Bitmap bmp) {
		Bitmap bitmap = null;
		int h = bmp.getHeight();
		int w = bmp.getWidth();
		int x = 0;
		int y = 0;
		int l = 0;

		if (h == w) { // 不需要剪裁
			l = w;
		} else if (h > w) { // 纵向剪裁
			x = 0;
			// Example: 100 wide by 160 high gives y = 30 and l = 100, which keeps the middle
			// 100x100 square.
			y = (h - w) / 2;
			l = w;
		} else if (h < w) { // 横向剪裁
			x = (w - h) / 2;
			y = 0;
			l = h;
		}
		bitmap = cutBitmap(bmp, x, y, l, l);
		return bitmap;
	}
}
