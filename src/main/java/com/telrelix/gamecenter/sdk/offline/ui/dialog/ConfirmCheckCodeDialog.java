/*
 * Shows a full-screen confirmation prompt with a message, a cancel button, an optional confirm
 * button and a close button, and reports the choice through CheckCodeListener when it closes.
 * show() resets the choice, builds the layout in initView and then wires the buttons in
 * setFunction. Each button records its choice in curClickType and calls dismiss, which turns that
 * choice into onResult(true) for confirm or onResult(false) for anything else.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

public class ConfirmCheckCodeDialog extends BaseDialog{

	private Context mContext = null;
	private int curWidth = 0;
	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private CheckCodeListener listener = null;
	/**
	 * A value of 2 shows both buttons; any other value leaves only the cancel button on screen.
	 */
	private int buttonNum = 2;
	private String showText = "";
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;
	/**
	 * Stays -1 until a button is pressed; dismiss treats every value except CONFIRM_TYPE as a
	 * cancel.
	 */
	private int curClickType = -1;//当前点击了确定还是取消，（0-取消，1-确定）
	
	public ConfirmCheckCodeDialog(Context context, int buttonNum, String text,
			CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		this.showText = text;
	}

	@Override
	public void show() {
		// Reset on every show so a reused dialog does not report an earlier confirm.
		curClickType = -1;
		super.show();
		initView();
		setFunction();
	}

	private void initView() {
		// curWidth is the shorter of width and height, so the panel fits either orientation.
		// Example: 1920 by 1080 gives curWidth 1080, a panel 945 wide (7/8) and a content area 540
		// tall (1/2).
		if (width > height) {
			curWidth = height;
		}else {
			curWidth = width;
		}
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);
		
		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(curWidth*7/8, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		RelativeLayout rlTitle = new RelativeLayout(mContext);
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(curWidth*7/8, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
		
		//关闭按钮
		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
		//提示标题
		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("提  示");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);
		
		RelativeLayout rlContent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(curWidth*7/8, curWidth*1/2);
		rlContentParams.addRule(RelativeLayout.BELOW, 4119);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png",scale));
		
		//第一行提示框
		LinearLayout llLine_1 = new LinearLayout(mContext);
		llLine_1.setPadding(getWidth(40), getWidth(100), getWidth(20), getWidth(40));
		// The message block is 3/4 of curWidth (810 for curWidth 1080), centred horizontally and
		// moved down by its top margin and padding.
		RelativeLayout.LayoutParams llLine_1Params = new RelativeLayout.LayoutParams(curWidth*3/4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llLine_1Params.setMargins(0, getWidth(60), 0, 0);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);
		
		//中间显示的提示语
		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(18);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		tvLine_1.setText(showText);
		//第三行是按钮
		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1Params = new RelativeLayout.LayoutParams(curWidth*3/4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(40), 0, getWidth(40));
		llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(llLine_3_1Params);
		// This rule is added after setLayoutParams, but on the same params object, so the button
		// row still pins to the bottom of the content area.
		llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;
		
		LinearLayout llConfirm = new LinearLayout(context);
		llConfirm.setGravity(Gravity.CENTER);
		llConfirm.setLayoutParams(btnParams);
		//确定按钮
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_confirm_btn.png",scale));
		
		LinearLayout llCancel = new LinearLayout(context);
		llCancel.setGravity(Gravity.CENTER);
		llCancel.setLayoutParams(btnParams);
		//取消按钮
		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams ivCancelParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCancel.setLayoutParams(ivCancelParams);
		ivCancel.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_back_btn.png",scale));
		
		rlTitle.addView(ivTitle);
		rlTitle.addView(ivClose);
		llCancel.addView(ivCancel);
		// Cancel is always added first, so with two buttons it sits on the left; weight 1 on both
		// halves gives each an equal share of the row.
		llLine_3_1.addView(llCancel);
		
		// With one button, ivConfirm is still created and given a click listener in setFunction
		// but never attached, so it cannot be pressed.
		if (buttonNum == 2) {//显示两个按钮
			llConfirm.addView(ivConfirm);
			llLine_3_1.addView(llConfirm);
		}
		
		llLine_1.addView(tvLine_1);
		
		rlContent.addView(rlTitle);
		rlContent.addView(llLine_1);
		rlContent.addView(llLine_3_1);

		layout.addView(rlContent);
		root.addView(layout);
		setContentView(root);
	}

	@Override
	public void dismiss() {
		// Each call notifies the listener, whatever triggered it; the result is false unless
		// confirm was the button pressed.
		super.dismiss();
		if(listener != null)
		{
			if (curClickType == CONFIRM_TYPE) {
				listener.onResult(true);
			}else {
				listener.onResult(false);
			}
		}
	}
	
	private void setFunction() {
		// Close and cancel behave the same way: both record CANCEL_TYPE, so the caller cannot tell
		// them apart.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		
		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}
}
