/*
 * Shows a full-screen translucent dialog that tells the user the network is needed and reports
 * their choice to a CheckCodeListener. Each show() resets the recorded click and rebuilds the
 * whole view tree, sized from the shorter of the inherited width and height. It then attaches
 * click handlers to the newly created image views. The close, cancel and confirm handlers only
 * record which kind of click happened and call dismiss(). dismiss() turns that record into one
 * boolean for the listener, so the listener is called once per dismissal.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

public class NetworkDialog extends BaseDialog {
	/**
	 * Markers stored in curClickType. dismiss() only checks for CONFIRM_TYPE; any other value,
	 * including the -1 set in show(), counts as a refusal.
	 */
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;

	private Context mContext = null;
	private int curWidth = 0;
	private int curHeight = 0;
	private ImageView ivClose;
	private ImageView ivCancel = null;
	private ImageView ivConfirm;
	private CheckCodeListener listener = null;
	private int buttonNum = 2;
	private String showText = "";
	private int curClickType = -1;

	public NetworkDialog(Context context, int buttonNum, String text,
			CheckCodeListener listener) {
		// The full-screen translucent theme with no title bar lets the root layout cover the whole
		// screen and center the rounded box inside it.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		this.showText = text;
	}

	@Override
	public void show() {
		// Reset before showing so that a confirm from an earlier showing of this same instance
		// cannot carry over into the next result.
		curClickType = -1;
		super.show();
		// The layout is rebuilt and the listeners reattached on every show, after super.show().
		// setFunction must run after initView because it uses the image views that initView
		// creates.
		initView();
		setFunction();
	}

	private void initView() {

		// curWidth takes the shorter side so the box fits in either orientation. For example, 1920
		// by 1080 gives 1080, a box 945 wide (7/8), a content area 540 high (1/2) and text rows
		// 810 wide (3/4), with integer division truncating.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		// The window background is loaded without the scale factor, while the other images below
		// are loaded with the inherited scale.
		this.getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));

		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		// 圆角框
		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// This id anchors the BELOW rule on the content area, so changing it means changing the
		// 4119 in that rule as well.
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_title.png", scale));

		// 关闭
		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_close.png", scale));

		// 标题
		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("在线礼包");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);

		RelativeLayout rlContent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8 ,curWidth * 1 / 2);

		rlContentParams.addRule(RelativeLayout.BELOW, 4119);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_bg.png", scale));

		// Vertical column holding the caller's message. Its large top padding pushes the text down
		// from the top of the content background.
		LinearLayout llLine_1 = new LinearLayout(mContext);
		llLine_1.setPadding(getWidth(40), getWidth(100), getWidth(20), getWidth(40));
		RelativeLayout.LayoutParams llLine_1Params = new RelativeLayout.LayoutParams(
				curWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);

		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(18);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		tvLine_1.setText(showText);

		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1Params = new RelativeLayout.LayoutParams(
				curWidth * 3 /4, LayoutParams.WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(50), 0, getWidth(100));
		llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(llLine_3_1Params);
		// This rule is added after setLayoutParams, but it changes the same params object, so the
		// bottom alignment still applies when the row is laid out.
		llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets a button cell stretch across its share of the horizontal row instead of
		// keeping its wrapped width.
		btnParams.weight = 1;

		LinearLayout llConfirm = new LinearLayout(context);
		llConfirm.setGravity(Gravity.CENTER);
		llConfirm.setLayoutParams(btnParams);

		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_lingqu_btn.png", scale));
		
		TextView tvLine_2 = new TextView(mContext);
		tvLine_2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_2Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_2.setTextSize(10);
		tvLine_2Params.setMargins(0, getWidth(30), 0, getWidth(20));
		tvLine_2.getPaint().setFakeBoldText(true);
		tvLine_2.setTextColor(Color.rgb(96, 96, 96));
		tvLine_2.setLayoutParams(tvLine_2Params);
		// ALIGN_PARENT_BOTTOM takes over the vertical part of CENTER_IN_PARENT, so this hint sits
		// horizontally centered at the bottom of the content area, lifted by its bottom margin.
		tvLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvLine_2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvLine_2.setText("领取在线礼包需要连接网络");
		LinearLayout llCancel = new LinearLayout(context);
		llCancel.setGravity(Gravity.CENTER);
		llCancel.setLayoutParams(btnParams);

		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams ivCancelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCancel.setLayoutParams(ivCancelParams);
		ivCancel.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_close_btn.png", scale));

		// The order of addView calls inside rlContent sets drawing order: the hint first, then the
		// message column, then the button row, with later views drawn on top where they overlap.
		rlTitle.addView(ivTitle);
		rlTitle.addView(ivClose);
		llConfirm.addView(ivConfirm);
		llLine_3_1.addView(llConfirm);
		layout.addView(rlTitle);
		layout.addView(rlContent);
		llLine_1.addView(tvLine_1);
		rlContent.addView(tvLine_2);
		rlContent.addView(llLine_1);
		rlContent.addView(llLine_3_1);
		root.addView(layout);

		// This replaces any earlier content view, so rebuilding on each show does not stack old
		// layouts under the new one.
		setContentView(root);
	}

	@Override
	public void dismiss() {
		// The dialog closes before the listener runs. The result is true only when the confirm
		// handler has set CONFIRM_TYPE; any other dismissal reports false.
		super.dismiss();
		if (listener != null) {
			if(curClickType==CONFIRM_TYPE)
			{
				listener.onResult(true);
			}
			else
			{
				listener.onResult(false);
			}
		}
	}

	private void setFunction() {
		// Close and cancel both record CANCEL_TYPE, so the listener cannot tell them apart. Each
		// handler sets the type before calling dismiss() because dismiss() reads it.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curClickType=CANCEL_TYPE;
				dismiss();
			}
		});
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curClickType=CANCEL_TYPE;
				dismiss();
			}
		});
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curClickType=CONFIRM_TYPE;
				dismiss();
			}
		});
	}

}
