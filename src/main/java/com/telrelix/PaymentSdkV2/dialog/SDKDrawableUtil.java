/*
 * Loads images through JarResLoader and caches them by path in maps of weak references, so the
 * collector may drop entries. It wraps them as drawables whose target density comes from the
 * screen density. Plain bitmaps are cached and rewrapped or rescaled on every call. Nine-patch
 * drawables are cached whole, so repeated requests for one path can return the same drawable
 * object until it is collected.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {
	/**
	 * Created lazily by getInstance. The first Context passed in is kept, and the arguments of
	 * later calls are ignored.
	 */
	private static SDKDrawableUtil instance = null;
	private Context mContext = null;
	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	public Drawable getDrawable(String id) {
		WeakReference<Bitmap> refDraw = null;
		// A missing entry, or one whose bitmap was garbage collected, triggers a reload. If the
		// loader yields null, the method returns null.
		if (drawables.get(id) == null || drawables.get(id).get() == null) {
			Bitmap draw = JarResLoader.getBitmap(mContext, id);
			refDraw = new WeakReference<Bitmap>(draw);
			drawables.put(id, refDraw);
		} else {
			refDraw = drawables.get(id);
		}
		Bitmap bitmap = refDraw.get();
		if (bitmap == null) {
			return null;
		}
		// A new drawable wraps the cached bitmap on each call, so callers do not share drawable
		// state such as bounds.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTargetDensity(getTargetDensity(mContext));

		return bitmapDrawable;
	}
	
	
	public Drawable getDrawable(String id,float scale) {
		WeakReference<Bitmap> refDraw = null;
		if( (drawables.get(id) == null) || (drawables.get(id).get() == null) )
		{
			Bitmap draw = JarResLoader.getBitmap(mContext,id);
			refDraw = new WeakReference<Bitmap>(draw);
			drawables.put(id, refDraw);
		}
		else
		{
			refDraw = drawables.get(id);
		}
		Bitmap bitmap = refDraw.get();
		if(bitmap == null){
			return null;
		}

		//------resize-------
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); //长和宽放大缩小的比例
		//resizeBmp是处理后的图片
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);

		
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resizeBmp);
		bitmapDrawable.setTargetDensity(getTargetDensity(mContext));

		return bitmapDrawable;
	}
	
	/**
	 * Same scaling as getDrawable(id, scale), applied to a bitmap the caller supplies, with
	 * nothing cached.
	 */
	public Bitmap getBitmap(Bitmap bitmap,float scale) {
		//------resize-------
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); //长和宽放大缩小的比例
		//resizeBmp是处理后的图片
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	public Drawable getNineDrawable(String id) {
		WeakReference<Drawable> refDraw = null;
		if (draws.get(id) == null || draws.get(id).get() == null) {
			Bitmap draw = JarResLoader.getBitmap(mContext, id);
			byte[] bs = draw.getNinePatchChunk();
			// The nine-patch chunk is read from the loaded bitmap, and an empty Rect gives zero
			// padding.
			NinePatchDrawable patchy = new NinePatchDrawable(draw, bs,
					new Rect(), null);
			refDraw = new WeakReference<Drawable>(patchy);
			draws.put(id, refDraw);
		} else {
			refDraw = draws.get(id);
		}
		return refDraw.get();
	}

	public void fit(BitmapDrawable draw) {
		draw.setTargetDensity(getTargetDensity(mContext));
	}

	private static int getTargetDensity(Context context) {
		int density = getCurrentDensity(context);

		// Only a screen at DisplayMetrics.DENSITY_DEFAULT (160 dpi) is reported as 120; for
		// example, 240 passes through unchanged.
		switch (density) {
		case DisplayMetrics.DENSITY_DEFAULT:
			density = 120;
			break;

		default:
			break;
		}
		return density;
	}

	private static int getCurrentDensity(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// The density comes from the application context's resources rather than from the context
		// passed in.
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().densityDpi;
	}

}
