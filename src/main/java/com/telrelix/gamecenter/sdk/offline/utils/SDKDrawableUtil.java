/*
 * Builds Drawables from bitmaps loaded by JarResLoader and keeps weakly referenced caches keyed by
 * resource name, so a bitmap that is still held elsewhere is reused instead of reloaded. Plain and
 * scaled drawables share the bitmap cache. Nine-patch drawables have their own cache of finished
 * Drawable objects. Every BitmapDrawable made here takes its target density from the same density
 * mapping. A single instance, created by the first getInstance call, holds the Context used for
 * loading and for the density lookup.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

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

/**
 * @ClassName: SDKDrawableUtil
 * @Description: 图片工具
 */

public class SDKDrawableUtil {
    private static SDKDrawableUtil instance = null;
    private Context mContext = null;
    /**
     * Bitmap cache shared by both getDrawable overloads. Values are weak, so an entry whose bitmap
     * was collected counts as a miss and is overwritten.
     */
    private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Separate cache for nine-patch drawables. It holds the built Drawable rather than the bitmap.
     */
    private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

    private SDKDrawableUtil(Context s) {
        mContext = s;
    }

    /**
     * Not synchronized. The Context from the first call is kept, and the arguments of later calls
     * are ignored.
     */
    public static SDKDrawableUtil getInstance(Context s) {
        if (instance == null) {
            instance = new SDKDrawableUtil(s);
        }
        return instance;
    }

    public Drawable getDrawable(String name) {
        WeakReference<Bitmap> refDraw = null;
        // A hit needs both a map entry and a live referent. Otherwise the bitmap is loaded again
        // and the entry is replaced.
        if (drawables.get(name) != null && drawables.get(name).get() != null) {
            refDraw = drawables.get(name);
        } else {
            Bitmap draw = JarResLoader.getBitmap(mContext, name);
            refDraw = new WeakReference<Bitmap>(draw);
            drawables.put(name, refDraw);
        }
        Bitmap bitmap = refDraw.get();
        BitmapDrawable bitmapDrawable = null;
        if (bitmap == null) {
            bitmapDrawable = null;
        } else {
            // Each call wraps the cached bitmap in a new BitmapDrawable, so the drawables share
            // pixels but not state such as bounds.
            bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setTargetDensity(getTargetDensity(mContext));
        }
        return bitmapDrawable;
    }

    /**
     * scale applies to both axes. For a 100x40 bitmap and scale 1.5 the copy is 150x60, with
     * filtering on. The cached bitmap stays unscaled, so every call makes a new scaled copy.
     */
    public Drawable getDrawable(String name, float scale) {
        WeakReference<Bitmap> refDraw = null;
        if (drawables.get(name) != null && drawables.get(name).get() != null) {
            refDraw = drawables.get(name);
        } else {
            Bitmap draw = JarResLoader.getBitmap(mContext, name);
            refDraw = new WeakReference<Bitmap>(draw);
            drawables.put(name, refDraw);
        }
        Bitmap bitmap = refDraw.get();
        BitmapDrawable bitmapDrawable = null;
        if (bitmap == null) {
            bitmapDrawable = null;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmapDrawable = new BitmapDrawable(resizeBmp);
            bitmapDrawable.setTargetDensity(getTargetDensity(mContext));
        }
        return bitmapDrawable;
    }

    /**
     * Same scaling as getDrawable(String, float), but on a bitmap the caller supplies. That bitmap
     * is left untouched and a new one is returned.
     */
    public Bitmap getBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public Drawable getNineDrawable(String name) {
        WeakReference<Drawable> refDraw = null;
        if (draws.get(name) != null && draws.get(name).get() != null) {
            refDraw = draws.get(name);
        } else {
            Bitmap draw = JarResLoader.getBitmap(mContext, name);
            // The chunk stored in the loaded bitmap defines the stretchable regions. The empty
            // Rect gives zero padding.
            byte[] bs = draw.getNinePatchChunk();
            NinePatchDrawable patchy = new NinePatchDrawable(draw, bs, new Rect(), null);
            refDraw = new WeakReference<Drawable>(patchy);
            draws.put(name, refDraw);
        }
        // The cached object itself is returned, so every caller with the same name shares one
        // Drawable.
        return refDraw.get();
    }

    /**
     * @Title: fit @Description: 重新设置dpi，为了适应drawable-hdpi,drawable-mdpi,drawable-ldpi @param
     * draw @return void
     */
    public void fit(BitmapDrawable draw) {
        // Uses the same mapping as the drawables built here, so a drawable from elsewhere renders
        // at a matching scale.
        draw.setTargetDensity(getTargetDensity(mContext));
    }

    /**
     * Maps the device density: 240 and 320 pass through, 160 becomes 120, and any other value is
     * returned unchanged. The switch therefore changes only the 160 case; for example, 480 stays
     * 480.
     */
    private static int getTargetDensity(Context context) {
        int p = getCurrentDensity(context);
        switch (p) {
            case 240:
                return 240;
            case 320:
                return 320;
            case 160:
                return 120;
        }
        return p;
    }

    private static int getCurrentDensity(Context context) {

        DisplayMetrics display = new DisplayMetrics();
        // densityDpi is read from the application context's resources, not from the Context passed
        // in.
        display = context.getApplicationContext().getResources().getDisplayMetrics();
        return display.densityDpi;
    }

}
