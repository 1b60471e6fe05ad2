/*
 * Shows a notice with one button. The constructor stores the message and resolves the title and
 * confirm label, and show() builds the message text and button into the rlCenter area from
 * BaseAlertDialog, fills in the text and then wires the button. On touch the button swaps its
 * background between a pressed and a normal image, and a click dismisses the dialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Res;

public class ShowInfoDialog extends BaseAlertDialog{
	
	private Context mContext = null;
	
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	
	private String strTitle = null;
	private String msg = null;
	private String strConfirm = null;
	
	public ShowInfoDialog(Context context,String msg) {
		super(context);
		mContext = context;
		this.msg = msg;
		loadResource();
	}
	
	private void loadResource(){
		strTitle = "提示信息";
		// The confirm label comes from the "lab_confirm" resource via Res; the title is a fixed
		// string.
		strConfirm = Res.getString(mContext, "lab_confirm");
	}

	@Override
	public void show() {
		super.show();
		// init must run first, since setData and setFunction use the tvMsg and btnConfirm it
		// creates.
		init();
		setData();
		setFunction();
	}
	
	private void init(){
		tvMsg = new TextView(mContext);
		tvMsg.setTextColor(Color.BLACK);
		// Lets the button be placed BELOW the message.
		tvMsg.setId(0x3013);
		RelativeLayout.LayoutParams tvMsgParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(tvMsgParam);
		
		btnConfirm = new Button(mContext);
		btnConfirm.setText(strConfirm);
		// Padding and margins are raw pixel values and are not scaled.
		btnConfirm.setPadding(40, 12, 40, 12);
		btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_confirm_cancel.png"));
		RelativeLayout.LayoutParams btnConfirmParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnConfirmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnConfirmParam.addRule(RelativeLayout.BELOW,0x3013);
		btnConfirmParam.setMargins(0, 10, 0, 10);
		btnConfirm.setLayoutParams(btnConfirmParam);
		
		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);
		
		setContentView(rlContainer);
	}
	
	private void setData(){
		tvTitle.setText(strTitle);
		tvMsg.setText(msg);
	}
	
	private void setFunction(){
		btnConfirm.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Release-like actions restore the normal image; any other action, such as a down
				// or a move, shows the pressed image.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_HOVER_EXIT
						|| event.getAction() == MotionEvent.ACTION_UP) {
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow.png"));
				} else {
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow_ck.png"));
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
