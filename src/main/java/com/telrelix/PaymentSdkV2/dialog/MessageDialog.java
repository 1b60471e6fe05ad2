/*
 * Shows a centered prompt panel with a title bar, a close icon, a message and one or two image
 * buttons, and reports through CheckCodeListener whether the user confirmed. initView rebuilds the
 * whole view tree on every show, then setFunction wires the click handlers. Each handler records
 * the kind of button hit in curClickType and then dismisses. dismiss turns that recorded type into
 * the listener's boolean, so the result is true only after the confirm button and false after
 * close, cancel or any other dismissal.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

public class MessageDialog extends BaseDialog {
	
	private Context mContext = null;
	private int curWidth = 0;
	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;
	private CheckCodeListener listener = null;
	private int buttonNum = 2;
	/**
	 * Overwritten by the constructor's text argument.
	 */
	private String showText = "购买人物超级无，\n只需12元，是否购买？";
	/**
	 * -1 means no button was chosen yet; dismiss reports it the same way as cancel.
	 */
	private int curClickType = -1;
	
	public MessageDialog(Context context,int buttonNum,String text,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		this.showText = text;
		
	}
	
	@Override
	public void show() {
		// Reset before showing, so a choice from an earlier showing of the same dialog is not
		// reported again.
		curClickType = -1;
		super.show();
		initView();
		// setFunction attaches listeners to the views that initView just created, so it must run
		// after initView.
		setFunction();
	}
	
	private void initView(){		
		// Sizes follow the shorter screen side; for example, 1080 by 1920 gives curWidth 1080, a
		// panel 945 wide (7/8) and a content area 540 high (1/2).
		if(width > height){
			curWidth = height;
		}else{
			curWidth = width;
		}
		
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(lpRoot);
		
		RelativeLayout layout = new RelativeLayout(mContext);
		LayoutParams params = new RelativeLayout.LayoutParams(7 * curWidth / 8, LayoutParams.WRAP_CONTENT);  
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(params); 
		
		RelativeLayout mailTitle = new RelativeLayout(mContext);
		// A fixed id so that mailContent can be placed below the title through its BELOW rule.
		mailTitle.setId(0x1017);
		LayoutParams lp_mail_title = new RelativeLayout.LayoutParams(7 * curWidth / 8,LayoutParams.WRAP_CONTENT);  
		lp_mail_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mailTitle.setLayoutParams(lp_mail_title);		
    	mailTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
				
		ivClose = new ImageView(mContext);
		LayoutParams lp_close = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_close.setMargins(0, 0, getWidth(20), 0);
		lp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_close.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(lp_close);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
		
		
		TextView tvTitle = new TextView(mContext);
		LayoutParams lp_tv_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_tv_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_tv_title.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_tv_title.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(lp_tv_title);
		tvTitle.setText("提  示");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(0xFFFFFFFF);
		
		
		RelativeLayout mailContent = new RelativeLayout(mContext);
		LayoutParams lp_mail_content = new RelativeLayout.LayoutParams(7 * curWidth / 8, 1 * curWidth / 2);  
		lp_mail_content.addRule(RelativeLayout.BELOW, 0x1017);
		mailContent.setLayoutParams(lp_mail_content);		
		mailContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
		
					
		LinearLayout llLine_1 = new LinearLayout(mContext);
		llLine_1.setPadding(getWidth(10), getWidth(50), getWidth(10), getWidth(40));
		LayoutParams lp_llLine_1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		lp_llLine_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(lp_llLine_1);
		
		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		LayoutParams lp_tvLine_1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(24);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(0xFFFFFFFF);
		tvLine_1.setLayoutParams(lp_tvLine_1);
		tvLine_1.setText(showText);

		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		LayoutParams lp_llLine_3_1 = new RelativeLayout.LayoutParams(7 * curWidth / 8, LayoutParams.WRAP_CONTENT);
		lp_llLine_3_1.setMargins(0, getWidth(40), 0, getWidth(40));
		lp_llLine_3_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(lp_llLine_3_1);
		// This rule is added after setLayoutParams but on the same params object, so it still
		// applies when layout runs.
		lp_llLine_3_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams paramsLine3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both button cells share these params with weight 1, so two buttons split the row in
		// half, while a lone confirm button's cell takes the whole width.
		paramsLine3.weight = 1;
		LinearLayout llLine_3_2 = new LinearLayout(context);
		llLine_3_2.setGravity(Gravity.CENTER);
		llLine_3_2.setLayoutParams(paramsLine3);	
		
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams lp_goumai = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(lp_goumai);
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_goumai_btn.png", scale));
		
		
			
		LinearLayout llLine_3_3 = new LinearLayout(context);				
		llLine_3_3.setGravity(Gravity.CENTER);
		llLine_3_3.setLayoutParams(paramsLine3);	
	
		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams lp_close_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivCancel.setLayoutParams(lp_close_btn);
		ivCancel.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_close_btn.png", scale));
		
		mailTitle.addView(tvTitle);
		mailTitle.addView(ivClose);
		
		llLine_3_2.addView(ivConfirm);
		llLine_3_1.addView(llLine_3_2);
		// The cancel button is shown only when buttonNum is exactly 2; any other value leaves just
		// the confirm button, though ivCancel is still created and given a click listener.
		if(buttonNum == 2) {
		llLine_3_3.addView(ivCancel);
		llLine_3_1.addView(llLine_3_3);
		}
		
		layout.addView(mailTitle);
		layout.addView(mailContent);
		
		llLine_1.addView(tvLine_1);
		
		mailContent.addView(llLine_1);
		mailContent.addView(llLine_3_1);

		root.addView(layout);
		setContentView(root);
	}
	
	@Override
	public void dismiss() {
		// The listener receives the result synchronously on the thread that called dismiss, which
		// is the UI thread when the call comes from a click.
		super.dismiss();
		if(listener != null){
			if(curClickType == CONFIRM_TYPE) {
				listener.onResult(true);
			} else {
				listener.onResult(false);
			}
		}
	}
	
	/**
	 * The close icon and the cancel button both record CANCEL_TYPE, and only confirm records
	 * CONFIRM_TYPE; each then calls dismiss, which reports the result.
	 */
	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {			
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}
	
}
