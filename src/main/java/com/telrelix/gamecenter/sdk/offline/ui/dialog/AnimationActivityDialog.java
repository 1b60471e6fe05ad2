/*
 * Builds and plays a full-screen animated reward popup on top of BaseDialog, using its screen
 * size, scale factor and getWidth sizing. Each show call first shows the window. Then initView
 * builds the whole view tree and sets it as content, setFunction wires clicks on the views that
 * tree created, and showAnimation starts the button animation and a background thread. That thread
 * posts one message per image to mHandler, which makes each image visible on the handler's thread,
 * so the imageViews list is the state shared by the builder, the thread and the handler. Every
 * click that closes the popup goes through BaseDialog.dismiss, which also stops the home-key
 * watcher.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.ui.widgets.GifMovieView;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;

import java.util.ArrayList;

public class AnimationActivityDialog extends BaseDialog {
	private Button getButton = null;
	private ImageView closeButton = null;
	private GifMovieView ivCenter = null;
	private ImageView ivLiBao = null;
	private ImageView ivGuang = null;
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	/**
	 * Filled by getImgFont in creation order; the handler reveals entries by index, so list order
	 * is reveal order.
	 */
	private ArrayList<ImageView> imageViews = null;
	/**
	 * Copied from the screen width when the views are built; the animation area and ivGuang are
	 * sized from it in raw pixels.
	 */
	private int curWidth = 0;
	private int fireIndex = 1;
	private final static int SHOW_FONT_IMG = 1;
	private final static int SHOW_FIRE_IMG = 2;
	private final static int SHOW_CENTER_IMG = 3;

	public AnimationActivityDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		imageViews = new ArrayList<ImageView>();
	}

	/**
	 * Order matters: setFunction dereferences closeButton, getButton and ivLiBao, and
	 * showAnimation reads imageViews and getButton, and all of these exist only after initView has
	 * run.
	 */
	public void show() {
		super.show();
		initView();
		setFunction();
		showAnimation();
	}

	private void initView() {
		// Screen-relative sizes use raw pixels and fixed sizes go through getWidth; on a 720x1280
		// portrait screen getWidth(100) is 60 and getWidth(40) is 24.
		curWidth = width;
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));

		// 根布局
		RelativeLayout rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RL_MP, RL_MP);
		rlRoot.setLayoutParams(rootParams);
	
		// 右上角关闭按钮
		closeButton = new ImageView(context);
		closeButton.setId(0x500B);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, getWidth(100), getWidth(40), 0);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(util.getDrawable(
				"assets/activity/draw_activity_close.png", scale));
		
		//动画大背景
		RelativeLayout rlCenter = new RelativeLayout(context);
		rlCenter.setPadding(getWidth(50), 0, 0, 0);
		rlCenter.setId(0x500C);
		// Full screen width by width plus getWidth(80), e.g. 720 by 768 on a 720x1280 screen;
		// ivGuang inside it is two thirds of the width, 480 square.
		RelativeLayout.LayoutParams rlCenterParams = new RelativeLayout.LayoutParams(
				curWidth, curWidth+getWidth(80));
		rlCenterParams.setMargins(0, getWidth(120), 0, 0);
		rlCenter.setLayoutParams(rlCenterParams);
		
		ivGuang=new ImageView(context);
		RelativeLayout.LayoutParams guangParams = new RelativeLayout.LayoutParams(
				curWidth*2/3, curWidth*2/3);
		guangParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivGuang.setLayoutParams(guangParams);
		ivGuang.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_guang.png", scale));
		
		ivCenter = new GifMovieView(context);
		ivCenter.setView(context, "assets/animation/draw_animation_center.gif");
		RelativeLayout.LayoutParams ivCenterParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		ivCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivCenter.setLayoutParams(ivCenterParams);
		ivCenter.invalidate();
		
		ivLiBao = new ImageView(context);
		ivLiBao.setId(0x5007);
		RelativeLayout.LayoutParams liBaoParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		liBaoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivLiBao.setLayoutParams(liBaoParams);
		ivLiBao.setBackgroundDrawable(util.getDrawable(
				"assets/animation/draw_animation_zuanshi.png", scale));

		// 泡泡道具
		for (int i = 0; i < 4; i++) {
			// 泡泡
			LinearLayout llIcon = new LinearLayout(context);
			RelativeLayout.LayoutParams llIconParams = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			llIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			llIcon.setGravity(Gravity.CENTER);
			llIcon.setLayoutParams(llIconParams);
			llIcon.setBackgroundDrawable(util.getDrawable(
					"assets/animation/draw_animation_paopao.png", scale));

			// 道具
			ImageView ivIcon = new ImageView(context);
			LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(
					getWidth(140), getWidth(140));
			String strImg = "assets/animation/draw_animation_prop_" + i
					+ ".png";
			ivIcon.setLayoutParams(ivIconParams);
			ivIcon.setBackgroundDrawable(util.getDrawable(strImg, scale));
			llIcon.addView(ivIcon);

			rlCenter.addView(llIcon);

			// For a 720-wide screen this gives {0, 384, 240}; the index i and the value i * 80 are
			// passed as well, so each of the four bubbles gets its own arguments.
			float[] values = { 0f, (curWidth+getWidth(80)) / 2 ,  getWidth(400)};
			AnimationUtil.getInstance().startAnimationRomate(llIcon, i, 5000,
					values, i * 80);
		}

		LinearLayout llContent = new LinearLayout(context);
		llContent.setPadding(getWidth(10), getWidth(30), getWidth(10), 0);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setId(0x500D);
		llContent.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
				curWidth * 3 / 4, RL_WP);
		llContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llContentParams.setMargins(0, (height + getWidth(50)) / 2, 0, 0);
		llContent.setLayoutParams(llContentParams);

		getImgFont(llContent);

		getButton = new Button(context);
		getButton.setBackgroundDrawable(util.getDrawable(
				"assets/animation/draw_animation_btn.png", scale * 1.2f));
		getButton.setId(0x3007);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		buttonParams.setMargins(0, getWidth(100), 0, 0);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placed by id under rlCenter, so the button moves whenever rlCenter's height changes.
		buttonParams.addRule(RelativeLayout.BELOW, 0x500C);
		getButton.setLayoutParams(buttonParams);

		RelativeLayout rlLoading = new RelativeLayout(context);
		RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlLoading.setLayoutParams(loadingarams);

		ivLoading = new ImageView(context);
		ivLoading.setId(0x5010);
		RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
				getWidth(120), getWidth(120));
		ivLoading.setImageDrawable(util.getDrawable(
				"assets/adImg/ad_loading.png", scale));
		ivLoading.setLayoutParams(ivLoadingParams);

		tvLoading = new TextView(context);
		tvLoading.setText("正在拼命加载中.....");
		tvLoading.getPaint().setFakeBoldText(true);
		tvLoading.setTextColor(0xFF985800);
		tvLoading.setTextSize(18f);
		RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Positioned by the loading icon's id set above, so that setId must stay in place.
		tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
		tvLoading.setLayoutParams(tvLoadingParams);

		rlLoading.addView(ivLoading);
		rlLoading.addView(tvLoading);

		// Children draw in add order, so rlCenter, added after ivLiBao and llContent, draws over
		// them, and getButton is drawn last, on top.
		rlRoot.addView(closeButton);
		rlCenter.addView(ivCenter);
		rlRoot.addView(ivLiBao);
		rlRoot.addView(llContent);
		rlRoot.addView(rlCenter);
		rlRoot.addView(getButton);

		setContentView(rlRoot);
	}

	// 设置中间跑马灯的部分
	private void getImgFont(LinearLayout linearLayout) {
		// One params object with weight 1 is shared by all eight images, so each row splits its
		// width evenly among its four images.
		LinearLayout.LayoutParams fontParams = new LinearLayout.LayoutParams(
				LL_MP, LL_MP);
		fontParams.weight = 1f;
		LinearLayout llfont_1 = new LinearLayout(context);
		LinearLayout.LayoutParams llfont_1Params = new LinearLayout.LayoutParams(
				LL_WP, LL_WP);
		llfont_1Params.setMargins(0, 0, getWidth(50), 0);
		llfont_1.setGravity(Gravity.CENTER);
		llfont_1.setLayoutParams(llfont_1Params);
		LinearLayout llfont_2 = new LinearLayout(context);
		LinearLayout.LayoutParams llfont_2Params = new LinearLayout.LayoutParams(
				LL_WP, LL_WP);
		llfont_2Params.setMargins(getWidth(50), 0, 0, 0);
		llfont_2.setGravity(Gravity.CENTER);
		llfont_2.setLayoutParams(llfont_2Params);

		// Images 1 to 4 go in the first row and 5 to 8 in the second; all start GONE and take no
		// space until the handler reveals them.
		for (int i = 1; i <= 8; i++) {
			ImageView ivFont = new ImageView(context);
			ivFont.setBackgroundDrawable(util.getDrawable(
					"assets/animation/draw_animation_font_" + i + ".png",
					scale * 1.2f));
			ivFont.setLayoutParams(fontParams);
			imageViews.add(ivFont);
			ivFont.setVisibility(View.GONE);
			if (i <= 4)
				llfont_1.addView(ivFont);
			else
				llfont_2.addView(ivFont);
		}
		linearLayout.addView(llfont_1);
		linearLayout.addView(llfont_2);
	}

	private void showAnimation() {
		AnimationUtil.getInstance().scaleView(getButton, 1.3f, 0.7f, 1000,
				0.3f, false, true, true);
		// Runs off the UI thread so the 300 ms pauses do not block drawing; it only sends messages
		// and never touches views itself. With eight images the last appears about 2.1 seconds
		// after the first.
		new Thread() {
			public void run() {
				for (int i = 0; i < imageViews.size(); i++) {
					Message msg = new Message();
					msg.what = SHOW_FONT_IMG;
					msg.obj = i;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	 * construction must happen on the UI thread for setVisibility to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_FONT_IMG:
				// obj carries the boxed list index sent by the thread, from 0 to the list size
				// minus 1.
				int index = (Integer) msg.obj;
				imageViews.get(index).setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	public void dismiss() {
		super.dismiss();

	}

	private void setFunction() {
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		getButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ivLiBao and this button behave the same, a short toast and then dismiss; the
				// close icon only dismisses.
				Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
				dismiss();
			}

		});
		ivLiBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
				dismiss();
			}

		});
	}
}
