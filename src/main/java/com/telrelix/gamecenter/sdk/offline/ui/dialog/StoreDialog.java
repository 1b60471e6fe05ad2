/*
 * Lists the store items and lets the user close the list with the close image or the home key. The
 * constructor reads the screen width to set the static scale that both store dialogs use, and
 * starts a HomeWatcher whose home press dismisses the dialog; dismiss stops that watcher. show
 * builds the layout first, because that creates listView, then loadData reads the items, phone
 * number and message template from the store/config.xml asset through XmlConfigUtil. showData then
 * binds these to a StoreAdapter with a LoadMoreScrollListener. The adapter receives tel and
 * content as well as the list.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.models.ScoreStore;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.StoreAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.XmlConfigUtil;

import java.util.ArrayList;

public class StoreDialog extends Dialog {

	private Context context = null;
	
	private int RL_WP = LayoutParams.WRAP_CONTENT;
	
	private int RL_MP = LayoutParams.MATCH_PARENT;
	
	private SDKDrawableUtil util = null;
	
	private ImageView ivClose = null;
	
	private ListView listView = null;
	
	private StoreAdapter adapter = null;
	
	private ArrayList<ScoreStore> scoreStoreList = new ArrayList<ScoreStore>();
	
	private String tel;
	
	private String content;
	
	private HomeWatcher mHomeWatcher = null;
	
	private int width,height;
	
	/**
	 * Static and shared, so the most recently constructed StoreDialog sets the value
	 * StoreConfirmDialog reads.
	 */
	public static float scale;
	
	public StoreDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	    DisplayMetrics dm = new DisplayMetrics();  
	    wm.getDefaultDisplay().getMetrics(dm);  
	     width = dm.widthPixels;  
	    height = dm.heightPixels;
	    // Image scale used by the store dialogs, chosen by screen width
	    if(width>=1000){
			// Example: a width of 1080 gives 1.0, 800 gives 0.8 and 480 gives 0.6.
			scale = 1.0f;
		}else if(width>=720&&width<1000){
			scale = 0.8f;
		}else{
			scale = 0.6f;
		}
		
		// If the watcher cannot be set up, the error is printed and the dialog works without
		// closing on home presses.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					StoreDialog.this.dismiss();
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
	
	@Override
	public void dismiss() {
		try {
			// mHomeWatcher is null when its setup in the constructor threw.
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		util = SDKDrawableUtil.getInstance(context);
		// Width and height are re-read here, but scale keeps the value set at construction.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	    DisplayMetrics dm = new DisplayMetrics();  
	    wm.getDefaultDisplay().getMetrics(dm);  
	     width = dm.widthPixels;  
	    height = dm.heightPixels;
		initResource();
		// loadData must run before showData so the adapter receives the loaded list, number and
		// template.
		loadData();
		showData();
		setFunction();
	}

	private void showData() {
		adapter = new StoreAdapter(context, scoreStoreList);
		LoadMoreScrollListener mTab1LoadMoreListener = new LoadMoreScrollListener(null,adapter);
		listView.setOnScrollListener(mTab1LoadMoreListener);
		adapter.setUser(listView, mTab1LoadMoreListener);
		adapter.setTel(tel);
		adapter.setContent(content);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		
		// On any failure the fields keep what was already assigned: an empty list and null tel and
		// content on the first show, or partly updated values if the failure comes midway.
		try {
			XmlConfigUtil xmlUtil = new XmlConfigUtil();
			xmlUtil.init(context.getAssets().open("store/config.xml"));
			scoreStoreList = xmlUtil.getScoreStoreList();
			tel = xmlUtil.getTel();
			content = xmlUtil.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initResource() {
		RelativeLayout root = new RelativeLayout(context);
		// On a 1080x1920 screen this is 658*1080/720 = 987 by 906*1920/1280 = 1359.
		LayoutParams rootParams = new LayoutParams(658 * width / 720, 906 * height / 1280);
		rootParams.setMargins(0, 10, 5, 0);
		root.setLayoutParams(rootParams);
		
		RelativeLayout contentLayout = new RelativeLayout(context);
		LayoutParams contentLayoutParams = new LayoutParams(658 * width / 720, 906 * height / 1280);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setBackgroundDrawable(util.getDrawable("assets/store/draw_store_bg.png"));
		contentLayout.setLayoutParams(contentLayoutParams);
		
		ivClose = new ImageView(context);
		LayoutParams ivCloseParams = new LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/store/draw_store_close.png",scale));
		
		RelativeLayout rlTop = new RelativeLayout(context);
		// The id lets the list be placed below this bar; it must match the BELOW rule on
		// listParam.
		rlTop.setId(0x1017);
		LayoutParams rlTopParams = new LayoutParams(RL_MP, RL_WP);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParams);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/store/draw_store_top_bg.png",scale));
		
		ImageView ivTitle = new ImageView(context);
		LayoutParams ivTitleParams = new LayoutParams(RL_WP, RL_WP);
		ivTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivTitleParams.setMargins(0, 20, 0, 0);
		ivTitle.setBackgroundDrawable(util.getDrawable("assets/store/draw_store_title.png",scale));
		ivTitle.setLayoutParams(ivTitleParams);
		
		listView = new ListView(context);
		// A transparent cache hint and selector keep the dialog's background image visible while
		// scrolling and on touch.
		listView.setCacheColorHint(0x00000000);     
		listView.setSelector(android.R.color.transparent);
		// With no divider drawable, the 5-pixel divider height leaves plain gaps between rows.
		listView.setDivider(null);
		listView.setDividerHeight(5);
		// 583*1080/720 = 874 pixels wide on a 1080-pixel screen.
		LayoutParams listParam = new LayoutParams(583 * width / 720, RL_MP);
		listParam.setMargins(10, 5, 10, 20);
		listParam.addRule(RelativeLayout.BELOW, 0x1017);
		listParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listView.setLayoutParams(listParam);
		
		rlTop.addView(ivTitle);
		contentLayout.addView(rlTop);
		contentLayout.addView(listView);
		// The close image is added last so it is drawn above the top bar and the list.
		contentLayout.addView(ivClose);
		root.addView(contentLayout);
		setContentView(root);
	}
	
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// This goes through the overridden dismiss, which stops the home watcher.
				dismiss();
				
			}
			
		});
	}
	
}
