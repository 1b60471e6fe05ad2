/*
 * Shows a full-screen picture-matching check before a payment continues: a large picture sits
 * above three options, and the user must tap the option with the same picture. show() builds
 * everything in the order loadData, initView, setFunction, because initView reads showImages and
 * setFunction needs ivClose to exist. Taps go to onClick, which can report success, allow a retry,
 * redraw the options through refreshPage, or report failure after too many misses. Each way of
 * ending writes a click log on a background thread and passes the outcome to
 * CheckCodeListener.onResult.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

import java.util.ArrayList;
import java.util.Random;

public class CheckIconDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * Option containers in left-to-right order; each one's background is its option picture, so
	 * refreshPage can swap pictures without rebuilding views.
	 */
	private ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Clickable overlays inside the layoutList items, in the same order; each one's view id is its
	 * slot index 0..2, which onClick compares with showPosition, and its foreground shows the tick
	 * or cross mark.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private ImageView ivClose = null;
	private ImageView ivIcon = null;
	private CheckCodeListener listener = null;
	private int showPosition = 0;	//显示的图案对应的控件位置
	/**
	 * Two-character picture codes per slot, filled by loadData; a code selects the file
	 * check_icon_<code>.png.
	 */
	private String[] showImages = new String[3];//每个位置显示的图案编号
	/**
	 * Blocks further taps while a result or refresh is pending; it is cleared only on a first miss
	 * or by refreshPage.
	 */
	private boolean isClick = false;
	private int errorTiems = 0;		//单个页面点错的次数
	/**
	 * Raised on each wrong tap that does not end the check; once it reaches 4, the next wrong tap
	 * fails the check. Every log call receives it.
	 */
	private int totalTimes = 0;		//总的请求验证的次数
	SoundPool soundPool;  
	int id;  
	float volume;  
	public CheckIconDialog(Context context, CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
	}

	@Override
	public void show() {
		// The window is shown before its views are built; if building throws, the dialog closes
		// itself and reports failure so the caller is not left waiting.
		super.show();
		try {
			loadData();
			initView();
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			listener.onResult(false);
		}
	}
	
	/**
	 * 计算数据值的图片
	 */
	private void loadData() {
		// showType picks which matching code, 00 or 11, is correct; the other two slots use the
		// opposite first digit with second digit 0, then 1. Example: showType 1 and showPosition 2
		// give {00, 01, 11}; showType 0 and showPosition 0 give {00, 10, 11}. The three codes
		// always differ, so only one option matches the top picture.
		int showType = new Random().nextInt(2);
		showPosition = new Random().nextInt(3);
		// Queue of second digits used up in order by the two wrong slots; each removal leaves
		// get(0) pointing at the next unused digit.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		for (int i = 0; i < showImages.length; i++) {
			if (showPosition == i) {//正确的图片按需求来
				showImages[i] = showType+""+showType;
			}else if (showType == 0) {
				showImages[i] = "1"+list.get(0);
				list.remove(0);
			}else {
				showImages[i] = "0"+list.get(0);
				list.remove(0);
			}
		}
	}

	/**
	 * 页面的初始化
	 */
	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);
		
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width-getWidth(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		RelativeLayout rlTitle = new RelativeLayout(context);
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(width-getWidth(70), getWidth(100));
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
		
		//提示框的标题
		TextView tvTitle = new TextView(context);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("付费验证");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);
		//关闭按钮
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
		// Hidden at first; onClick reveals it after the first wrong tap on a page.
		ivClose.setVisibility(View.GONE);
		
		//内容框
		LinearLayout llContent = new LinearLayout(context);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(width-getWidth(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		llContentParams.addRule(RelativeLayout.BELOW, 4119);
		llContent.setLayoutParams(llContentParams);
		llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png",scale));
		
		//显示图片框
		ivIcon = new ImageView(context);
		LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(getWidth(350), getWidth(350));
		ivIconParams.setMargins(0, getWidth(30), 0, getWidth(50));
		ivIcon.setLayoutParams(ivIconParams);
		// The top picture uses the code at showPosition, which is the one the user must find among
		// the options.
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[showPosition]+".png"));
		
		TextView tvDetail = new TextView(context);
		LinearLayout.LayoutParams tvDetailParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvDetail.setText("请点击以下相同的图片继续付费流程");
		tvDetail.setTextSize(16);
		tvDetail.getPaint().setFakeBoldText(true);
		tvDetail.setTextColor(Color.WHITE);
		tvDetail.setLayoutParams(tvDetailParams);
		
		//三个问题选项框
		LinearLayout llIcon = new LinearLayout(context);
		llIcon.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llIcon.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(width-getWidth(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
		llIconParams.setMargins(0, getWidth(30), 0, getWidth(100));
		llIcon.setLayoutParams(llIconParams);
		llIcon.setOrientation(LinearLayout.HORIZONTAL);
		llIcon.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_bg.png"));
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llParams.weight = 1;
		
		//循环创建三个选项
		for (int i = 0; i < 3; i++) {
			LinearLayout llQuestion = new LinearLayout(context);
			llQuestion.setGravity(Gravity.CENTER);
			llQuestion.setLayoutParams(llParams);
			
			LinearLayout llIconItem = new LinearLayout(context);
			llIconItem.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llIconItemParams = new LinearLayout.LayoutParams(getWidth(250),getWidth(250));
			llIconItem.setLayoutParams(llIconItemParams);
			llIconItem.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[i]+".png"));
			
			ImageView imageView = new ImageView(context);
			imageView.setOnClickListener(this);
			imageView.setId(i);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(getWidth(200),getWidth(200));
			imageView.setLayoutParams(imageViewParams);
			
			//把控件和对应的背景图保存起来
			layoutList.add(llIconItem);
			imageList.add(imageView);
			
			llQuestion.addView(llIconItem);
			llIconItem.addView(imageView);
			llIcon.addView(llQuestion);
		}
		
		rlTitle.addView(tvTitle);
		rlTitle.addView(ivClose);
		
		llContent.addView(rlTitle);
		llContent.addView(ivIcon);
		llContent.addView(tvDetail);
		llContent.addView(llIcon);
		
		layout.addView(llContent);
		root.addView(layout);
		setContentView(root);
	}
	
	/**
	 * 设置页面的点击事件
	 */
	private void setFunction() {
		// Closing asks for confirmation first. Only a confirmed cancel (isSuccess true) logs type
		// 0, reports failure to the caller and closes; declining leaves this dialog as it was.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmCheckCodeDialog confirmDialog = new ConfirmCheckCodeDialog(context, 2, "若取消将无法获得更好的游戏体验，确定取消吗？", new CheckCodeListener() {
					
					@Override
					public void onResult(boolean isSuccess) {
						if (isSuccess) {
							new Thread() {
								@Override
								public void run() {
									LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 0, 107, totalTimes);
								}
							}.start();
							if (listener != null) {
								listener.onResult(false);
							}
							dismiss();
						}
					}
				});
				confirmDialog.show();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(soundPool != null)
			soundPool.release();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key logs type 3 and reports failure; held-key repeats
		// are ignored. The event is still passed to the base handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new Thread(){
				@Override
				public void run() {
					LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 3, 107, totalTimes);
				}
			}.start();
			if (listener != null) {
				listener.onResult(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// isClick drops taps while a 500 ms result or refresh timer is pending, so one tap cannot
		// be counted twice.
		if (!isClick) {
			isClick = true;
			if (v.getId() == showPosition) {
				((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_right.png"));
				// Waits 500 ms so the tick stays visible, then logs type 2, closes and reports
				// success.
				new CountDownTimer(500,500) {
					
					@Override
					public void onTick(long arg0) {
					}
					
					@Override
					public void onFinish() {
						new Thread() {
							public void run() {
								LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 2, 107, totalTimes);
							};
						}.start();
						dismiss();
						if (listener != null) {
							listener.onResult(true);
						}
					}
				}.start();
			}else {//不是正确的选项，刷新页面或提示退出
				((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
				// Trace: each earlier wrong tap raised totalTimes by one, so the fifth wrong tap
				// lands here. After showing the cross for 500 ms, it logs type 1 and reports
				// failure.
				if (totalTimes >= 4) {
					new CountDownTimer(500,500) {
						
						@Override
						public void onTick(long arg0) {
						}
						
						@Override
						public void onFinish() {
							new Thread() {
								public void run() {
									LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 1, 107, totalTimes);
								};
							}.start();
							dismiss();
							if (listener != null) {
								listener.onResult(false);
							}
						}
					}.start();
				}else {
					totalTimes++;
					//第二次或以上按此处理
					if (errorTiems >= 1) {
						new CountDownTimer(500,500) {
							
							@Override
							public void onTick(long arg0) {
							}
							
							@Override
							public void onFinish() {
								refreshPage();
							}
						}.start();
					}else {
						// A first miss on this page: taps are re-enabled at once, the cross stays
						// on the chosen option and the close button becomes available.
						isClick = false;
						ivClose.setVisibility(View.VISIBLE);
						errorTiems++;
						((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
					}
				}
			}
		}
	}
	
	/**
	 * 刷新页面，重新加载图片
	 */
	private void refreshPage(){
		// Resets per-page state before redrawing: isClick and errorTiems go back to their starting
		// values, while totalTimes keeps counting across pages.
		isClick = false;
		errorTiems = 0;
		loadData();
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[showPosition]+".png"));
		for (int i = 0; i < 3; i++) {
			layoutList.get(i).setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[i]+".png"));
			// Clears any tick or cross left on the overlays so the new pictures show unmarked.
			imageList.get(i).setImageDrawable(null);
		}
	}
}
