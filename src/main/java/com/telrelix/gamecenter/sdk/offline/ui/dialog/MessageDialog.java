/*
 * Shows a prompt dialog with a title bar, a message text and one or two image buttons, built in
 * code and sized from the shorter screen side. It relies on width, height, scale, util and
 * getWidth inherited from BaseDialog. Each button click records its kind in curClickType and then
 * calls dismiss(), which tells the CheckCodeListener true only for confirm and false for every
 * other way of closing, including closing without any click. Each show() resets the click state
 * and rebuilds the views.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

/**
 * 提示消息对话框
 */
public class MessageDialog extends BaseDialog {

	private Context mContext = null;
	/** 当前可绘制区域长度（正方形） */
	private int curWidth = 0;
	/** 取消按钮 */
	private ImageView ivCancel = null;
	/** 确定按钮 */
	private ImageView ivConfirm = null;
	/** 关闭按钮 */
	private ImageView ivClose = null;
	/** 监听 */
	private CheckCodeListener listener = null;
	/** 按钮取消(右) */
	private static final int CANCEL_TYPE = 0;
	/** 按钮确定(左) */
	private static final int CONFIRM_TYPE = 1;
	/** 按钮个数 */
	private int buttonNum = 2;
	/** 显示文本 */
	private String showText = "";
	/** 当前点击类型 -1 未点击  0 取消或关闭  1 确定*/
	private int curClickType = -1;

	/**
	 * Only buttonNum == 2 adds the cancel button; any other value shows the confirm button alone.
	 * The text is shown as given, in a single TextView.
	 */
	public MessageDialog(Context context, int buttonNum, String text, CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		this.showText = text;
	}

	@Override
	public void show() {
		// Reset so that showing the dialog again does not report an earlier confirm.
		curClickType = -1;
		super.show();
		// 初始化view
		initView();
		// 设置监听
		setFunction();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 获取当前可绘制区域长度
		if(width>height){
			// Uses the shorter side so the dialog fits either orientation; on 1280x720 curWidth is
			// 720, which makes the panel 630 px wide and the content area 360 px tall.
			curWidth=height;
		}else{
			curWidth=width;
		}
		
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

		///////// 1 整体布局
		RelativeLayout root = new RelativeLayout(mContext);// 放整体布局
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		root.setLayoutParams(rootParams);

		RelativeLayout layout = new RelativeLayout(mContext);// 放整体布局
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8, WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		///////// 2 标题
		RelativeLayout rlTitle = new RelativeLayout(mContext);
		rlTitle.setId(0x1007);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8, WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
		// 标题文本
		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("提  示");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);

		///////// 3.1 布局2 内容图
		RelativeLayout rlContent = new RelativeLayout(mContext);
		// The content area has a fixed height of half the shorter side, holding the message at the
		// top and the button row at the bottom.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8, curWidth * 1 / 2);
		rlContentParams.addRule(RelativeLayout.BELOW, 0x1007);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
		

		LinearLayout llLine_1 = new LinearLayout(mContext);
		// The large top padding pushes the message down inside the content background.
		llLine_1.setPadding(getWidth(40), getWidth(100), getWidth(20), getWidth(40));
		RelativeLayout.LayoutParams llLine_1Params = new RelativeLayout.LayoutParams(curWidth * 3 / 4, WRAP_CONTENT);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);
		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1Params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		tvLine_1.setTextSize(18);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		tvLine_1.setText(showText);

		// 单按钮或双按钮
		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1Params = new RelativeLayout.LayoutParams(curWidth * 3 / 4, WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(40), 0, getWidth(40));
		llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(llLine_3_1Params);
		// This rule is added after setLayoutParams, to the same params object the view already
		// holds, so it still applies at layout time.
		llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);

		// With weight 1 on this one shared params object, two cells split the row equally, while a
		// single cell takes the whole row and centers the confirm button.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		btnParams.weight = 1;

		// 按钮1 确定
		LinearLayout llConfirm = new LinearLayout(context);
		llConfirm.setGravity(Gravity.CENTER);
		llConfirm.setLayoutParams(btnParams);
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_goumai_btn.png", scale));

		// 按钮2 取消
		LinearLayout llCancel = new LinearLayout(context);
		llCancel.setGravity(Gravity.CENTER);
		llCancel.setLayoutParams(btnParams);
		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams ivCancelParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		ivCancel.setLayoutParams(ivCancelParams);
		ivCancel.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_close_btn.png", scale));

		rlTitle.addView(ivTitle);
		rlTitle.addView(ivClose);
		llConfirm.addView(ivConfirm);
		llLine_3_1.addView(llConfirm);

		// ivCancel is always created and later gets a click handler, but it is only put on screen
		// in the two-button case.
		if (buttonNum == 2) {
			llCancel.addView(ivCancel);
			llLine_3_1.addView(llCancel);
		}

		layout.addView(rlTitle);
		layout.addView(rlContent);
		llLine_1.addView(tvLine_1);
		rlContent.addView(llLine_1);
		rlContent.addView(llLine_3_1);

		root.addView(layout);
		setContentView(root);
	}

	@Override
	public void dismiss() {
		// The listener is called after the window closes and on every call to dismiss(); without a
		// recorded confirm click the result is false.
		super.dismiss();
		if (listener != null) {
			if (curClickType == CONFIRM_TYPE) {
				listener.onResult(true);
			} else {
				listener.onResult(false);
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setFunction() {
		// Each handler sets curClickType before calling dismiss(), because dismiss() reads it to
		// choose the result; the close icon and the cancel button both count as cancel.
		ivClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}

}
