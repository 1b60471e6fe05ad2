/*
 * Full-screen test dialog with five buttons, each asking SdkAPI to show the ad for one position
 * from 0 to 4. The view tree is built in show() after the dialog is displayed. In that tree a
 * vertical LinearLayout holds a weighted ScrollView, which holds a vertical LinearLayout of the
 * buttons.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

public class AdTestDialog extends Dialog {

	private Context mContext = null;
	private ScrollView root = null;
	private LinearLayout content;
	
    /**
     * This one object is set on all five buttons, so they share full width and content height.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	private Button btnShowAllAd= null;
	private Button btnActivityPageAd = null;
	private Button btnResultPageAd= null;
	private Button btnStrongAd  = null;
	private Button btnPersonAd  = null;
	
	public AdTestDialog(Context context) {
		// The theme makes the dialog fill the screen with no title bar.
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mContext = context;
	}

	@Override
	public void show() {
		// super.show() runs first, then init() sets the content. Because init() runs on every
		// show, showing the dialog again builds a fresh view tree and setContentView replaces the
		// old one.
		super.show();
		init();
	}


	private void init() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		root = new ScrollView(mContext);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A weight of 1 in the vertical viewRoot lets the ScrollView take the remaining height.
		rootParam.weight = 1;
		root.setLayoutParams(rootParam);
		
		// FrameLayout params are used because the content's parent is the ScrollView, which is a
		// FrameLayout subclass.
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		
		btnShowAllAd = new Button(mContext);
		btnShowAllAd.setText("0.首页公告");
		btnShowAllAd.setLayoutParams(param);
		btnShowAllAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The argument is the position index, and each button label starts with the same
				// number, from 0 to 4.
				SdkAPI.showInitAdByPositionT(0);
			}
		});
		
		btnActivityPageAd = new Button(mContext);
		btnActivityPageAd.setText("1.活动界面");
		btnActivityPageAd.setLayoutParams(param);
		btnActivityPageAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(1);

			}
		});
		
		btnResultPageAd = new Button(mContext);
		btnResultPageAd.setText("2.结算界面");
		btnResultPageAd.setLayoutParams(param);
		btnResultPageAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(2);

			}
		});
		
		btnStrongAd = new Button(mContext);
		btnStrongAd.setText("3.“变强”按钮");
		btnStrongAd.setLayoutParams(param);
		btnStrongAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(3);
			}
		});
		
		btnPersonAd = new Button(mContext);
		btnPersonAd.setText("4.人物界面");
		btnPersonAd.setLayoutParams(param);
		btnPersonAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(4);
			}
		});
		
		// Buttons are added in label order, so positions 0 to 4 appear from top to bottom.
		content.addView(btnShowAllAd);
		content.addView(btnActivityPageAd);
		content.addView(btnResultPageAd);
		content.addView(btnStrongAd);
		content.addView(btnPersonAd);
		
		root.addView(content);
		viewRoot.addView(root);
		setContentView(viewRoot);
	}

}
