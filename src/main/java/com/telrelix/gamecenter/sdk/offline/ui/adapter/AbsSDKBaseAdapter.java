/*
 * Base list adapter that reads the display size once at construction and derives layout sizes,
 * icon width and drawable scale from it. A portrait screen is judged by its width and a landscape
 * one by its height. setUser and setListener attach the list and scroll listener that
 * getView(long) needs to find the visible row for an id.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public abstract class AbsSDKBaseAdapter extends BaseAdapter {

	protected Context mContext = null;

	protected LoadMoreScrollListener scrollListener = null;
	protected AbsListView listView = null;
	protected SDKDrawableUtil util = null;

	protected int width = -1;
	protected int height = -1;
	protected int iconWidth = 72;

	protected float scale;

	public AbsSDKBaseAdapter(Context context) {
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Must follow the width and height assignments, since both helpers read them.
		iconWidth = getIconWidth();
		scale = getScale();
	}

	public void setUser(AbsListView listView) {
		this.listView = listView;
	}
	
	public void setListener(LoadMoreScrollListener l){
		this.scrollListener=l;
	}

	public void setUser(AbsListView listView ,LoadMoreScrollListener l) {
		this.listView = listView;
		this.scrollListener=l;
	}

	protected View getView(long appId) {
		View view=null;
		
		if(scrollListener != null && listView != null) {
			int hideCount = scrollListener.getHideCount();
			try {
			// Child i on screen is adapter position hideCount + i; with hideCount 5, the third
			// child (i = 2) is checked against getItemId(7). If no child matches, the method
			// returns null.
			for (int i = 0; listView != null && i < listView.getChildCount(); i++) {
				view = listView.getChildAt(i);
				int id = (int) getItemId(hideCount + i);
				if(id == appId) {
					return view;
				} // end if
			} // end for
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
			view = null;
		} // end if
		return view;
	}

	/**
	 * Scales by the shorter side: below 1000 px it keeps 60% from 720 px up and 40% under that. So
	 * 20 becomes 12 on a 720x1280 screen, 8 on 480x800, and stays 20 at 1080 px.
	 */
	protected int adapterWidth(int value) {
		if (width < height) {
			if (width < 1000) {
				if (width >= 720 && width < 1000) {
					value = value * 6 / 10;
				} else {
					value = value * 4 / 10;
				}
			}
		} else {
			if (height < 1000) {
				if (height >= 720 && height < 1000) {
					value = value * 6 / 10;
				} else {
					value = value * 4 / 10;
				}
			}
		}
		return value;
	}

	protected int getIconWidth() {
		if (width <= 320) {
			return 60;
		} else if (width <= 480 ) {
			return 84;
		}
		else if(width >= 640 ){
			return 108;
		}else{
			return 108;
		}
	}

	/**
	 * Also stores the result in scale. Landscape gets smaller factors than portrait at the same
	 * short side, such as 0.8 against 1.0 at 1000 px or more.
	 */
	protected float getScale() {
		if (width < height) {
			if (width >= 1000) {
				scale = 1.0f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			} else {
				scale = 0.3f;
			}
		}
		return scale;
	}

}
