/*
 * Shows a confirmation prompt with a caller-supplied message and turns the user's choice into a
 * single boolean for a CheckCodeListener. show resets the recorded choice, builds the views, then
 * attaches click handlers. Each handler records which choice was made and calls dismiss, and
 * dismiss is where the listener is told the result. Only a click on the confirm button yields
 * true; the close and cancel buttons, and any other path that dismisses the dialog, yield false.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

public class ConfirmCheckCodeDialog extends BaseDialog {
	private static final int CANCEL_TYPE = 0;	//取消方式
	private static final int CONFIRM_TYPE = 1;	//确定方式
	private Context mContext = null;
	private int curWidth = 0;
	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private CheckCodeListener listener = null;
	/**
	 * With 2, both buttons are shown; any other value shows only the cancel button.
	 */
	private int buttonNum = 2;
	private String showText = "";
	/**
	 * Records the last button choice; -1 means no choice, which dismiss reports as false.
	 */
	private int curClickType = -1;
	
	public ConfirmCheckCodeDialog(Context context,int buttonNum,String text,
			CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); 
		mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		showText = text;
	}

	public void show(){
		// This is reset before each show so that a choice from an earlier showing does not carry
		// into this one's result.
		curClickType = -1;
		super.show();
		initView();
		setFunction();//设置监听事件
	}
	
	private void initView(){
		// Sizes use the shorter screen side so the panel fits in either orientation; on a 1080 by
		// 1920 screen, curWidth is 1080, the panel is 945 wide and the content area is 540 high.
		if(width > height){
			curWidth = height;
		}else{
			curWidth = width;
		}
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png")); 
		//根布局
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);
		
		//主体布局
		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				curWidth*7/8, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		//标题
		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// This id is the one named by the BELOW rule on the content area's params.
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));
		
		//关闭
		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
		
		//标题
		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20) );
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("提  示");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);
		
		//内容部分
		RelativeLayout rlContent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8, curWidth*1/2);
		rlContentParams.addRule(RelativeLayout.BELOW, 4119);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
		
		//第一行
		LinearLayout llLine_1 = new LinearLayout(mContext);
		llLine_1.setPadding(getWidth(40), getWidth(100), getWidth(20), getWidth(40));
		RelativeLayout.LayoutParams llLine_1Params = new RelativeLayout.LayoutParams(
				curWidth * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llLine_1Params.setMargins(0, getWidth(60), 0, 0);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);
		
		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(18);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		tvLine_1.setText(showText);
		
		//第三行
		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1Params = new RelativeLayout.LayoutParams(
				curWidth * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(40), 0, getWidth(40));
		llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(llLine_3_1Params);
		// This rule is added after the params were set on the view, but the view holds this same
		// object, so the rule still takes effect at layout and pins the button row to the bottom
		// of the content area.
		llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);
		
		// Both buttons share these weight-1 params, so the row is split evenly among the buttons
		// that are added.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;
		
		//确定按钮
		LinearLayout llConfirm = new LinearLayout(context);
		llConfirm.setGravity(Gravity.CENTER);
		llConfirm.setLayoutParams(btnParams);
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_confirm_btn.png",scale));
		
		//取消按钮
		LinearLayout llCancel = new LinearLayout(context);
		llCancel.setGravity(Gravity.CENTER);
		llCancel.setLayoutParams(btnParams);
		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams ivCancelParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCancel.setLayoutParams(ivCancelParams);
		ivCancel.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_back_btn.png",scale));
		
		//标题
		rlTitle.addView(ivTitle);
		rlTitle.addView(ivClose);
		//按钮
		llCancel.addView(ivCancel);
		llLine_3_1.addView(llCancel);
		// Confirm is attached only when there are two buttons; ivConfirm is still created, so
		// setFunction can set its listener in either case.
		if(buttonNum == 2){
			llConfirm.addView(ivConfirm);
			llLine_3_1.addView(llConfirm);
		}
		//第一行
		llLine_1.addView(tvLine_1);
		//添加内容
		rlContent.addView(rlTitle);
		rlContent.addView(llLine_1);
		rlContent.addView(llLine_3_1);
		//添加主体
		layout.addView(rlContent);
		//添加根
		root.addView(layout);
		//显示
		setContentView(root);
	}
	
	@Override
	public void dismiss() {
		// Each call reports once, with true only after the confirm button; a dismissal by any
		// other route leaves curClickType as show set it, -1, and reports false.
		super.dismiss();
		if(listener != null){
			if(curClickType==CONFIRM_TYPE){
				listener.onResult(true);
			}else{
				listener.onResult(false);
			}
		}
	}

	private void setFunction() {
		
		ivClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close counts as a cancel.
				curClickType = CANCEL_TYPE;
				
				dismiss();
			}
		});

		ivCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});

		ivConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is set before dismiss because dismiss reads it to pick the result.
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	} 
	
}
