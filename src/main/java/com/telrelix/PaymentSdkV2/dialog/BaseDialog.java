/*
 * Gives subclasses a title-less dialog that measures the screen once when built and starts a
 * home-key watcher that dismisses it. calc turns the shorter screen side into a scale factor for
 * drawables, and adapterWidth and getWidth shrink pixel sizes by the same size tiers. The
 * overridden dismiss stops the watcher, so every dismiss call also ends the watch.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;

public class BaseDialog extends Dialog
{
	protected Context context;
	protected static final int RL_MP = LayoutParams.MATCH_PARENT;
	protected static final int RL_WP = LayoutParams.WRAP_CONTENT;
	protected static final int LL_MP = LayoutParams.MATCH_PARENT;
	protected static final int LL_WP = LayoutParams.WRAP_CONTENT;
	protected SDKDrawableUtil util = null;
	protected DisplayMetrics dm = null;
	protected float density;
	protected int width;
	protected int height;
	protected float scale;
	private HomeWatcher mHomeWatcher = null;

	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		// Requesting no title has to happen before any content view is set, so it runs here,
		// before a subclass can call setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		calc();
		getHomeWatcher();
	}
	
	/**
	 * 事件监听
	 */
	private void getHomeWatcher()
	{
		// If the watcher cannot be created or started, the error is printed and the dialog still
		// works, just without closing on the home key.
		try
		{
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener()
			{

				@Override
				public void onHomePressed()
				{
					dismiss();
				}

				@Override
				public void onHomeLongPressed()
				{

				}
			});
			mHomeWatcher.startWatch();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void calc()
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		Log.i("BaseDialog", "width =" + width);
		Log.i("BaseDialog", "height =" + height);
		Log.i("BaseDialog", "dpi =" + dm.densityDpi);
		Log.i("BaseDialog", "density =" + dm.density);
		// Picks scale from the shorter side: 1 at 1000 px or more, 0.6 from 720 to 999, else 0.4.
		// For example, 1080x1920 gives 1, 720x1280 gives 0.6 and 480x800 gives 0.4; a square
		// screen takes the height branch.
		if (width < height)
		{
			if (width >= 1000)
			{
				scale = 1f;
			}
			else if (width >= 720 && width < 1000)
			{
				scale = 0.6f;
			}
			else
			{
				scale = 0.4f;
			}
		}
		else
		{
			if (height >= 1000)
			{
				scale = 1f;
			}
			else if (height >= 720 && height < 1000)
			{
				scale = 0.6f;
			}
			else
			{
				scale = 0.4f;
			}
		}
	}

	/**
	 * Uses the same tiers as calc in integer math, multiplying before dividing: 160 becomes 96 on
	 * a 720 side, 64 on a 480 side, and stays 160 at 1000 or more.
	 */
	protected int adapterWidth(int w)
	{
		if (width < height)
		{
			if (width < 1000)
			{
				if (width >= 720 && width < 1000)
				{
					w = w * 6 / 10;
				}
				else
				{
					w = w * 4 / 10;
				}
			}
		}
		else
		{
			if (height < 1000)
			{
				if (height >= 720 && height < 1000)
				{
					w = w * 6 / 10;
				}
				else
				{
					w =  w* 4 / 10;
				}
			}
		}
		return w;
	}

	/**
	 * Same as adapterWidth except the smallest tier keeps half rather than four tenths: 160
	 * becomes 80 on a 480 side.
	 */
	protected int getWidth(int value)
	{
		if (width < height)
		{
			if (width < 1000)
			{
				if (width >= 720 && width < 1000)
				{
					value = value * 6 / 10;
				}
				else
				{
					value = value * 5 / 10;
				}
			}
		}
		else
		{
			if (height < 1000)
			{
				if (height >= 720 && height < 1000)
				{
					value = value * 6 / 10;
				}
				else
				{
					value = value * 5 / 10;
				}
			}
		}
		return value;
	}
	@Override
	public void dismiss()
	{
		// The dialog closes first; any error from stopping the watcher is printed and swallowed.
		super.dismiss();
		try
		{
			if(mHomeWatcher != null)
			{
				mHomeWatcher.stopWatch();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
