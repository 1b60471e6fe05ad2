/*
 * Supplies wheel item views for a list of lottery items, each a vertical column of the item's icon
 * above a thin divider line. calc reads the screen size once and also sets scale. getWidth shrinks
 * pixel sizes by the shorter side, so the same layout numbers fit smaller screens.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.LotteryItem;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

/**
 * 转轮适配器
 */
public class LotteryAdapter extends AbstractWheelTextAdapter {

	/**
	 * Holds a row's image and divider so a recycled view can be refilled without rebuilding it.
	 */
	public class Item {

		ImageView ivImg;
		TextView tvLine;
	}

	private ArrayList<LotteryItem> itemList = null;
	private Context mContext = null;
	private SDKDrawableUtil util = null;
	private Item item = null;
	
	private int width;
	private int height;
	
	private float scale;

	public LotteryAdapter(Context context, ArrayList<LotteryItem> itemList) {
		super(context, -1);
		this.mContext = context;
		this.itemList = itemList;
		util = SDKDrawableUtil.getInstance(context);
		calc();
	}

	@Override
	public int getItemsCount() {
		return itemList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Views come from getItem, so there is no text per item.
		return null;
	}

	@Override
	public View getItem(final int position, View convertView, ViewGroup parent) {
		String imgName=itemList.get(position).getIcon();
		// A new holder is made on every call but is replaced by the one stored in the tag when the
		// view is recycled.
		item = new Item();
		if (convertView == null) {
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			item.ivImg=new ImageView(mContext);
			LinearLayout.LayoutParams ivImgParams=new LinearLayout.LayoutParams(getWidth(200),getWidth(200));
			ivImgParams.setMargins(0, getWidth(20), 0, getWidth(20));
			item.ivImg.setLayoutParams(ivImgParams);
			view.addView(item.ivImg);
			item.tvLine = new TextView(mContext);
			LinearLayout.LayoutParams tvLineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,getWidth(5));
			item.tvLine.setLayoutParams(tvLineParams);
			tvLineParams.setMargins(getWidth(40), getWidth(10), getWidth(40), getWidth(10));
			view.addView(item.tvLine);
			
			convertView = view;
			convertView.setTag(item);
		}
		else{
			item = (Item)convertView.getTag();
		}
		
		// Set on every call, since a recycled view still shows the image of the item it last held.
		item.tvLine.setBackgroundColor(0xffDBE5F2);
		item.ivImg.setImageDrawable(util.getDrawable(imgName));

		return convertView;
	}
	
	private void calc(){
		WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		height=dm.heightPixels;
		// Scale depends only on the shorter side, so portrait and landscape on the same device get
		// the same value.
		if(width<height){
			if (width >= 1000) {
				scale = 1.0f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		}else{
			if (height >= 1000) {
				scale = 1.0f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		}
	}
	
	/**
	 * Like adapterWidth in AbsSDKBaseAdapter, but keeps half under 720 px: 200 stays 200 at 1080
	 * px, becomes 120 at 720 px and 100 at 480 px.
	 */
	protected int getWidth(int value){
		if (width < height) {
			if (width < 1000) {
				if (width >= 720 && width < 1000) {
					value = value * 6 / 10;
				} else {
					value = value * 5 / 10;
				}
			}
		} else {
			if (height < 1000) {
				if (height >= 720 && height < 1000) {
					value = value * 6 / 10;
				} else {
					value = value * 5 / 10;
				}
			}
		}
		return value;
	}

	
}
