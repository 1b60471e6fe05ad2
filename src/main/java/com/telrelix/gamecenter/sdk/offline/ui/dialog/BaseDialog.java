/*
 * Base for full-screen dialogs. The constructor reads the display size, derives a scale factor
 * from the shorter side, and starts a home-key watcher; dismiss tears that watcher down.
 * Subclasses size views with getWidth, adapterWidth and scale, all fixed at construction time.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class BaseDialog extends Dialog {
	protected Context context;
	protected SDKDrawableUtil util = null;
	protected DisplayMetrics dm = null;
	protected int width;
	protected int height;
	protected float scale;
	private HomeWatcher mHomeWatcher = null;
	protected final static int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected final static int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	protected final static int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	protected final static int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		// Requested in the constructor because window features have to be set before any content
		// view.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		calc();
		getHomeWatcher();
	}

	private void getHomeWatcher() {
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					// Home closes the dialog only when Constants.isNeedFrame is set; otherwise the
					// dialog stays open and the watcher keeps running.
					if (Constants.isNeedFrame) {
						dismiss();
					}
				}

				@Override
				public void onHomeLongPressed() {

				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void calc() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		
		Log.i("BaseDialog", "width =" + width);
		Log.i("BaseDialog", "height =" + height);
		Log.i("BaseDialog", "dpi =" + dm.densityDpi);
		Log.i("BaseDialog", "density =" + dm.density);
		
		// The shorter side picks the bucket, so 720x1280 and 1280x720 both give 0.6; 1000 or more
		// gives 1, and under 720 gives 0.4.
		if(width<height){
			if(width>=1000){
				scale = 1;
			}else if(width>=720 && width<1000){
				scale = 0.6f;
			}else{
				scale = 0.4f;
			}
		}else{
			if(height >= 1000){
				scale=1;
			}else if(height >= 720 && height < 1000){
				scale = 0.6f;
			}else{
				scale = 0.4f;
			}
		}
	}
	
	/**
	 * Integer scaling that matches scale's buckets, e.g. 250 becomes 150 at a 720 short side and
	 * 100 below 720.
	 */
	protected int adapterWidth(int w){
		if(width<height){
			if(width < 1000){
				if(width >= 720 && width < 1000){
					w=w*6/10;
				}else{
					w=w*4/10;
				}
			}
		}else{
			if(height < 1000){
				if(height >= 720 && height < 1000){
					w=w*6/10;
				}else{
					w=w*4/10;
				}
			}
		}
		return w;
	}
	/**
	 * Differs from adapterWidth only in the smallest bucket, which halves: getWidth(100) gives
	 * 100, 60 or 50 depending on the bucket.
	 */
	protected int getWidth(int value) {
		if(width<height){
			if(width < 1000){
				if(width >= 720 && width < 1000){
					value=value*6/10;
				}else{
					value=value*5/10;
				}
			}
		}else{
			if(height < 1000){
				if(height >= 720 && height < 1000){
					value=value*6/10;
				}else{
					value=value*5/10;
				}
			}
		}
		return value;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The watcher is stopped after the window is dismissed; a failure in stopWatch is only
		// printed.
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
