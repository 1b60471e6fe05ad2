/*
 * A panel-themed wait dialog with no title, showing a spinner and a message (default from the
 * "lab_wait" resource). show always starts it non-cancelable. After cancelableTime seconds, a
 * delayed runnable routed through mHandler makes it cancelable if it is still showing. cancel
 * notifies the listener first. dismiss clears pending callbacks, the listener and the cancel
 * listener, so setCancelableTime must be called again before the dialog is reused.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class SDKProgressBarDialog extends Dialog {
	
	private static final int MSG_CHANGE_CANCELABLE = 1; 
	
	private Context mContext = null;
	private SDKDrawableUtil util = null;
	
	private LinearLayout root = null;
	private ProgressBar pbWait = null;
	private TextView tvMsg = null;
	
	/**
	 * Measured in seconds: show multiplies it by 1000.
	 */
	private int cancelableTime = 8;
	
	private String strDefaultMsg = null;
	
	private onCancelProgressBarDialog listener = null;
	
	public SDKProgressBarDialog(Context context, boolean cancelable) {
		super(context, android.R.style.Theme_Panel);
		// Requested in the constructor because the window feature must be set before content is
		// added; setContentView waits until show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		setCancelable(cancelable);
		init();
	}
	
	public SDKProgressBarDialog(Context context) {
		this(context, false);
	}
	
	/**
	 * Despite its name, min is a number of seconds, and the listener is called only from cancel.
	 */
	public void setCancelableTime(int min, onCancelProgressBarDialog listener){
		this.cancelableTime = min;
		this.listener = listener;
	}
	
	private void loadResource(){
		strDefaultMsg = Res.getString(mContext, "lab_wait");
	}
	
	private void init(){
		root = new LinearLayout(mContext);
		root.setPadding(16, 16, 16, 16);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundDrawable(util.getDrawable("assets/pic/draw_pb_bg.png"));
		root.setGravity(Gravity.CENTER);
		
		pbWait = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
		tvMsg = new TextView(mContext);
		tvMsg.setText(strDefaultMsg);
		tvMsg.setTextSize(24);
		tvMsg.setTextColor(0xFFFFFFFF);
		
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(15, 0, 0, 0);
		tvParam.gravity = Gravity.CENTER_VERTICAL;
		tvMsg.setLayoutParams(tvParam);
		
		root.addView(pbWait);
		root.addView(tvMsg);
	}
	
	public void setMessage(String msg){
		tvMsg.setText(msg);
	}
	
	@Override
	public void show() {
		super.show();
		// Content is set after super.show, and show forces non-cancelable, overriding the
		// constructor flag.
		setContentView(root);
		setCancelable(false);
		// Every show posts another delayed runnable; pending ones are removed only by dismiss.
		mHandler.postDelayed(runChangeCancelable, cancelableTime*1000);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Passing null removes both the pending runnable and any queued MSG_CHANGE_CANCELABLE.
		mHandler.removeCallbacksAndMessages(null);
		listener = null;
		setOnCancelListener(null);
	}
	
	@Override
	public void cancel() {
		if(listener != null){
			// The listener is called before super.cancel, which dismisses the dialog and so clears
			// the listener afterwards.
			listener.onCancel();
		}
		super.cancel();
	}
	
	private Runnable runChangeCancelable = new Runnable(){

		@Override
		public void run() {
			// Skips the switch to cancelable when the dialog has already closed.
			if(isShowing()){
				mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
			}
		}
		
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_CHANGE_CANCELABLE:
				setCancelable(true);
				break;
			}
		};
	};
	
	public interface onCancelProgressBarDialog{
		public void onCancel();
	}
	
}
