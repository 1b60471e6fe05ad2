/*
 * Gives full-screen activities the same sizing helpers as BaseDialog. onCreate reads the display
 * size, derives a scale factor from the shorter side, and starts a home-key watcher that finishes
 * the activity; finish then stops that watcher. Subclasses size their views through getWidth,
 * adapterWidth and scale.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class BaseActivity extends Activity {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		util = SDKDrawableUtil.getInstance(context);
		// Window features must be requested before content is set, so a subclass has to call
		// super.onCreate before its own setContentView.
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
					// Pressing home finishes the activity, and finish in turn stops the watcher.
					finish();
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
		
		// The shorter side picks the bucket: 1080x1920 gives 1, 720x1280 gives 0.6, and 480x800 or
		// a landscape 800x480 gives 0.4.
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
	 * Same buckets as scale but in integer arithmetic; e.g. 100 stays 100 on a 1080 short side,
	 * becomes 60 at 720 and 40 at 480.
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
	 * Like adapterWidth except that the smallest bucket halves instead; integer division
	 * truncates, so getWidth(15) at 720 is 9.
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
	public void finish() {
		 super.finish();
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
