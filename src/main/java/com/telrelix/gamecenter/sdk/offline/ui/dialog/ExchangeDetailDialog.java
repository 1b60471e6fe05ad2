/*
 * Shows a full-screen panel whose background and action-button images come from NewYearBiz, while
 * the close image comes from the util loader. Both taps report to the optional PageCloseListener
 * before dismissing: the close image passes "close", and the action button passes "btn" and then
 * asks Unity to show the red envelope guide.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;
import com.telrelix.gamecenter.sdk.offline.listener.PageCloseListener;

public class ExchangeDetailDialog extends BaseDialog {
	private ImageView ivClose = null;
	private ImageView ivBtn = null;
	private RelativeLayout bgLayout = null;
	/**
	 * May be null; both click handlers check it before calling it.
	 */
	private PageCloseListener listener = null;

	public ExchangeDetailDialog(Context context, PageCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Any failure while building or wiring the views closes the dialog straight away and
		// prints the stack trace.
		try {
			initView();
			setFunction();
		} catch (Exception e) {
			this.dismiss();
			e.printStackTrace();
		}
	}

	private void initView() {
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		bgLayout = new RelativeLayout(context);
		// Same panel size as the download dialog: four fifths of the screen width, with a height
		// of width*4*540/3400, for example 800 by 635 px for a width of 1000.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width * 4 / 5, width * 4 * 540 / 3400);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.setLayoutParams(layoutParams);
		bgLayout.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(
				"draw_newyear_activity_exchange_detail_bg.png", scale));

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivCloseParams.setMargins(0, getWidth(40), getWidth(40), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(util.getDrawable(
				"assets/download/draw_newyear_download_close_btn.png", scale));

		ivBtn = new ImageView(context);
		RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivBtnParams.setMargins(0, 0, 0, getWidth(100));
		ivBtn.setLayoutParams(ivBtnParams);
		ivBtn.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(
				"draw_newyear_activity_exchange_detail_btn.png", scale));

		bgLayout.addView(ivClose);
		bgLayout.addView(ivBtn);
		root.addView(bgLayout);

		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose("close");
				}
				dismiss();
			}
		});
		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose("btn");
				}
				dismiss();
				// Sent after dismiss(), so Unity is only told once this dialog is closing.
				SingleAPI.sendMessageToUnity("showRedEnvelopeGuide", "");
			}
		});

	}

}
