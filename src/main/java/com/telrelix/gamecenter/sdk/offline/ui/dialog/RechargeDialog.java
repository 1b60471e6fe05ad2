/*
 * Presents a chooser between two payment options and reports the chosen one through a
 * CheckCodeListener. show() builds the views and then attaches click handlers. Tapping either
 * option image sets issmspay and swaps both images to mark the choice. The confirm image passes
 * issmspay to onResult and then dismisses the dialog. If building fails, the dialog dismisses and
 * reports false.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

public class RechargeDialog extends BaseDialog {

	/**
	 * The shorter screen side, set by initView() and used for the panel width and the content's
	 * minimum height.
	 */
	private int curWidth = 0;
	private ImageView ivConfirm = null;
	private ImageView ivwx = null;
	private ImageView ivsms = null;
	
	private Context mContext = null;
	private CheckCodeListener listener = null;
	
	/**
	 * Starts true, which matches the initial pair of images set in initView().
	 */
	private boolean issmspay = true;
	public RechargeDialog(Context context, CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		try {
			initView();
			setFunction();
		} catch (Exception e) {
			// On any failure in building or wiring, the listener still gets one result, false, on
			// this path.
			dismiss();
			listener.onResult(false);
		}
	}

	private void initView(){
		// Taking the shorter side lets the panel fit in either orientation; for example, 1280x720
		// gives 720, and the panel is then 720 minus getWidth(40) wide.
		if(width > height){
			curWidth = height;
		}else{
			curWidth = width;
		}
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				curWidth - getWidth(40), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// Id 4119 is the target of the content area's BELOW rule, which places the content under
		// the title.
		rlTitle.setId(4119);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_title.png", scale));

		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("付费方式");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);

		RelativeLayout rlContent = new RelativeLayout(mContext);
		// At least 2/3 of the shorter screen side high, taller when the options and the button need it.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlContent.setMinimumHeight(curWidth*2/3);
		rlContentParams.addRule(RelativeLayout.BELOW, 4119);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_bg.png", scale));

		LinearLayout llContent = new LinearLayout(mContext);
		llContent.setId(16396);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llContent.setLayoutParams(llContentParams);
		
		ivwx = new ImageView(mContext);
		LinearLayout.LayoutParams ivwxParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivwxParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivwx.setLayoutParams(ivwxParams);
		ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png", scale));
		
		ivsms = new ImageView(mContext);
		LinearLayout.LayoutParams ivsmsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivsmsParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivsms.setLayoutParams(ivsmsParams);
		ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png", scale));
		
		ivConfirm = new ImageView(mContext);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirmParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivConfirm.setBackgroundDrawable(util.getDrawable(
				"assets/code/draw_code_confirm_button.png", scale));
		
		rlTitle.addView(ivTitle);
		// From top to bottom the column holds the sms option, the wx option and the confirm
		// button, centred in the vertical layout.
		llContent.addView(ivsms);
		llContent.addView(ivwx);
		llContent.addView(ivConfirm);
		rlContent.addView(llContent);
		layout.addView(rlTitle);
		layout.addView(rlContent);
		root.addView(layout);
		setContentView(root);
	}
	
	private void setFunction() {
		// Confirm sends the current issmspay and then dismisses; if neither option was tapped, it
		// sends the initial true.
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onResult(issmspay);
				dismiss();
			}
		});
		ivsms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each option handler resets both images, so after any series of taps the pair
				// reflects the last tap.
				issmspay = true;
				ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png", scale));
				ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png", scale));
			}
		});
		ivwx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				issmspay = false;
				ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay_charge.png", scale));
				ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay.png", scale));
			}
		});
	}
}
