/*
 * Shows a full-screen picture-matching check before a payment continues and reports the outcome
 * through a CheckCodeListener. show draws the puzzle with loadData, builds the views with
 * initView, then wires the close button; initView reads the codes that loadData stored, so that
 * order is required. Tile clicks go to onClick, which compares the clicked view's id with
 * showPosition and counts wrong picks. It then reports true, reports false, or swaps in a new
 * puzzle through refreshPage, which reuses the view lists that initView filled.
 */
package com.telrelix.PaymentSdkV2.dialog;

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

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

import java.util.ArrayList;
import java.util.Random;

public class CheckIconDialog extends BaseDialog implements View.OnClickListener{
	/**
	 * Tile containers and their overlay images are filled in tile order by initView, so index i is
	 * tile i; refreshPage relies on that order to repaint the tiles.
	 */
	private ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private ImageView ivClose = null;
	private ImageView ivIcon = null;
	private CheckCodeListener listener = null;
	/**
	 * Index 0 to 2 of the tile that matches the large icon, and also the id of that tile's overlay
	 * image.
	 */
	private int showPosition = 0;
	/**
	 * Two-character image code per tile, used to build asset names such as check_icon_00.png.
	 */
	private String showImages[] = new String[3];
	/**
	 * Blocks tile clicks while a result or refresh is pending; it is cleared only after a first
	 * wrong pick or by refreshPage.
	 */
	private boolean isClick = false;
	/**
	 * Wrong picks on the current puzzle; refreshPage resets it to zero.
	 */
	private int errorTiems = 0;
	/**
	 * Wrong picks across all puzzles that did not end the check; it is never reset, so it caps the
	 * whole session.
	 */
	private int totalTimes = 0;
	
	int id;
	float volume;
	SoundPool soundPool;
	
	public CheckIconDialog(Context context,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); 
		this.listener = listener;
		
	}

	public void show(){
		super.show();
		// If any build step throws, the dialog is closed again and the listener is told false.
		try {
			loadData();
			initView();
			setFunction();//设置监听事件
			
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			listener.onResult(false);
		}
		
	}
	
	//加载数据
	private void loadData(){
		// showType picks the target code, 00 or 11, and showPosition picks which tile gets it.
		int showType = new Random().nextInt(2);
		showPosition = new Random().nextInt(3);
		// The other two tiles take 0 and then 1 as their second digit, in that order, and a first
		// digit opposite to showType, so neither equals the target code.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		
		// Example: showType 0 with showPosition 1 gives 10, 00, 11; showType 1 with showPosition 0
		// gives 11, 00, 01.
		for(int i=0 ; i<showImages.length ; i++){
			if(showPosition == i){
				showImages[i] = showType+""+showType;
			}else{
				if(showType == 0){
					showImages[i] = "1"+list.get(0);
					list.remove(0);
				}else{
					showImages[i] = "0"+list.get(0);
					list.remove(0);
				}
			}
		}
	}

	private void initView(){
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png")); 
		//根布局
		RelativeLayout root = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);
		
		//主体布局
		RelativeLayout layout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width - getWidth(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		//标题
		RelativeLayout rlTitle = new RelativeLayout(this.context);
		// This id is the one named by the BELOW rule on the content layout's params.
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
				width - getWidth(70), getWidth(100));
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));
		TextView tvTitle = new TextView(this.context);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("付费验证");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);
		//关闭按钮
		ivClose = new ImageView(this.context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
		// The close button stays hidden until the first wrong pick in onClick reveals it.
		ivClose.setVisibility(View.GONE);
		
		//内容部分
		LinearLayout llContent = new LinearLayout(this.context);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
				width - getWidth(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		llContentParams.addRule(RelativeLayout.BELOW, 4119);
		llContent.setLayoutParams(llContentParams);
		llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png",scale));
		
		//顶部图标
		ivIcon = new ImageView(this.context);
		LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(
				getWidth(350), getWidth(350));
		ivIconParams.setMargins(0, getWidth(30), 0, getWidth(50));
		ivIcon.setLayoutParams(ivIconParams);
		// The large icon always shows the target code, so the matching tile is the one at
		// showPosition.
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[showPosition]+".png"));
		
		//提示
		TextView tvDetail = new TextView(this.context);
		LinearLayout.LayoutParams tvDetailParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvDetail.setText("请点击以下相同的图片继续付费流程");
		tvDetail.setTextSize(16);
		tvDetail.getPaint().setFakeBoldText(true);
		tvDetail.setTextColor(Color.WHITE);
		tvDetail.setLayoutParams(tvDetailParams);
		
		//题目部分
		LinearLayout llIcon = new LinearLayout(this.context);
		llIcon.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llIcon.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(
				width-getWidth(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
		llIconParams.setMargins(0, getWidth(30), 0, getWidth(100));
		llIcon.setLayoutParams(llIconParams);
		llIcon.setOrientation(LinearLayout.HORIZONTAL);
		llIcon.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_bg.png"));
		
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.weight = 1;
		
		// Each tile shows its code image as the container background; the empty image view on top
		// receives clicks and later shows the right or wrong mark.
		for(int i=0 ; i<3 ; i++){
			//问题底框
			LinearLayout llQuestion = new LinearLayout(this.context);
			llQuestion.setGravity(Gravity.CENTER);
			llQuestion.setLayoutParams(iconParams);
			
			//问题图
			LinearLayout llIconItem = new LinearLayout(this.context);
			llIconItem.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llIconItemParams = new LinearLayout.LayoutParams(
					getWidth(250), getWidth(250));
			llIconItem.setLayoutParams(llIconItemParams);
			llIconItem.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[i]+".png"));
			
			ImageView imageView = new ImageView(this.context);
			imageView.setOnClickListener(this);
			// The view id equals the tile index, which onClick compares against showPosition.
			imageView.setId(i);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					getWidth(200), getWidth(200));
			imageView.setLayoutParams(imageViewParams);
			layoutList.add(llIconItem);
			imageList.add(imageView);
			llQuestion.addView(llIconItem);
			llIconItem.addView(imageView);
			llIcon.addView(llQuestion);
		}
		
		//标题
		rlTitle.addView(tvTitle);
		rlTitle.addView(ivClose);
		//内容
		llContent.addView(rlTitle);
		llContent.addView(ivIcon);
		llContent.addView(tvDetail);
		llContent.addView(llIcon);
		layout.addView(llContent);
		
		//主体
		root.addView(layout);
		//显示
		setContentView(root);
	}

	private void setFunction() {
		// Closing asks for confirmation in a two-button dialog; only a confirmed cancel reports
		// false and closes this dialog, while backing out of the prompt leaves the check open.
		ivClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmCheckCodeDialog dialog = new ConfirmCheckCodeDialog(context,2,"若取消将无法获得更好的游戏体验，确定取消吗？", new CheckCodeListener() {
					@Override
					public void onResult(boolean isSuccess) {
						if(isSuccess){
							if(listener != null){
								listener.onResult(false);
							}
							CheckIconDialog.this.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}
	
	@Override
	public void dismiss() {
		// The sound pool is released only when one exists.
		super.dismiss();
		if(soundPool != null){
			soundPool.release();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Failure is reported once per press, ignoring key auto-repeats, and then the base
			// dialog handles the key.
			if (event.getRepeatCount() == 0 && listener != null) {
				listener.onResult(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		// Clicks are ignored while isClick is set, so only one pick is handled at a time.
		if(!isClick){
			isClick = true;
		if(v.getId() == showPosition){
			((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_right.png"));
			
			// A correct pick shows the tick for 500 ms, then closes and reports true; isClick
			// stays set, so no other tile can be picked in the meantime.
			CountDownTimer ct = new CountDownTimer(500, 500) {
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					CheckIconDialog.this.dismiss();
					if(listener != null){
						listener.onResult(true);
					}
				}
			};
			ct.start();
		}else{
			((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
			// Trace from a fresh dialog: wrong picks one and three re-enable clicks, picks two and
			// four swap in a new puzzle, and the fifth, with totalTimes already 4, closes and
			// reports false after 500 ms.
			if(totalTimes >= 4){
				CountDownTimer ct = new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						CheckIconDialog.this.dismiss();
						if(listener != null){
							listener.onResult(false);
						}
					}
				};
				ct.start();
			}else{
				totalTimes++;
			// A second wrong pick on the same puzzle waits 500 ms with the error mark visible,
			// then swaps in a new puzzle.
			if(errorTiems >=1 ){
				CountDownTimer ct = new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						refreshPage();
					}
				};
				ct.start();
			}else{
				// A first wrong pick lets the player try again on the same puzzle and reveals the
				// close button.
				isClick = false;
				ivClose.setVisibility(View.VISIBLE);
				errorTiems ++;
				((ImageView)v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
			}
		}
		}
		}
	}
	
	//刷新页面
	private void refreshPage(){
		// Resets the per-puzzle state but not totalTimes, then draws new codes and repaints the
		// icon and tiles in place rather than rebuilding the views.
		isClick = false;
		errorTiems = 0;
		loadData();
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[showPosition]+".png"));
		for(int i=0 ; i<3 ; i++){
			layoutList.get(i).setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"+showImages[i]+".png"));
			// Clearing the overlays removes any tick or error mark left from the previous puzzle.
			imageList.get(i).setImageDrawable(null);
		}
	}
	
}
