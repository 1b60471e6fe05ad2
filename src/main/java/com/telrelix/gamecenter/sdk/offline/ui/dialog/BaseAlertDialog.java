/*
 * Builds a titled dialog frame in code: a top bar with an optional back icon and a centered title,
 * a center area below it, and a bottom area below that. All three sit inside a container 80% of
 * the screen width. The container and its areas are public fields, so other code can fill rlCenter
 * and rlBottom and set the title. Each instance keeps one progress dialog for the showWaitDialog
 * and hideWaitDialog calls, plus a shared touch listener that swaps a pressed background on the
 * back icon.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKProgressBarDialog;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * 基础对话框
 */
public class BaseAlertDialog extends Dialog {

	private static final RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		// Must run before any content is set on the window.
		getWindow().requestFeature(1);
		// 默认不可以点击外部取消
		setCanceledOnTouchOutside(false);
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		// Runs during construction, so a subclass's needBackKey is called before that subclass's
		// own field initializers have run; an override must not read its fields.
		setWidget();
	}

	private void loadResource() {

	}

	/**
	 * Declared after the constructor, but these initializers run before the constructor body, so
	 * the assignments made there are not overwritten by the null defaults.
	 */
	public Context mContext = null;
	public RelativeLayout rlTop = null;
	public RelativeLayout rlCenter = null;
	public RelativeLayout rlBottom = null;
	public RelativeLayout rlContainer = null;
	private ImageView imgBtnBack = null;
	public TextView tvTitle = null;
	private SDKProgressBarDialog pbWait = null;
	protected SDKDrawableUtil util = null;
	
	private View setWidget() {

		pbWait = new SDKProgressBarDialog(mContext);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		rlContainer = new RelativeLayout(mContext);
		rlContainer.setBackgroundColor(0xFFF7F3E7);
		RelativeLayout.LayoutParams rlContainerParam = new RelativeLayout.LayoutParams(
				(int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(rlContainerParam);

		rlTop = new RelativeLayout(mContext);
		rlTop.setId(0x100C);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
		RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParam);

		imgBtnBack = new ImageView(mContext);
		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams imgBtnBackParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgBtnBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgBtnBackParam.addRule(RelativeLayout.CENTER_VERTICAL);
		imgBtnBackParam.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(imgBtnBackParam);
		imgBtnBack.setOnTouchListener(onTouchListener);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tvTitle = new TextView(mContext);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(20);
		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		tvTitle.setLayoutParams(tvTitleParam);
		if (needBackKey()) {
			rlTop.addView(imgBtnBack);
		}
		rlTop.addView(tvTitle);

		rlCenter = new RelativeLayout(mContext);
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(0x100F);
		RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Ids link the three areas: the center sits below the top bar's id and the bottom below
		// the center's id, so changing an id breaks the stacking.
		rlCenterParam.addRule(RelativeLayout.BELOW, 0x100C);
		rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(rlCenterParam);

		rlBottom = new RelativeLayout(mContext);
		rlBottom.setId(0x1012);
		RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlBottomParam.addRule(RelativeLayout.BELOW, 0x100F);
		rlBottom.setLayoutParams(rlBottomParam);

		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);
		// The constructor ignores this return value; the container is reached through rlContainer.
		return rlContainer;
	}

	public void showWaitDialog(String msg, DialogInterface.OnCancelListener listener){
		pbWait.setMessage(msg);
		pbWait.setOnCancelListener(listener);
		pbWait.show();
	}
	/**
	 * Leaves the cancel listener from an earlier two-argument call in place, since pbWait is the
	 * same instance.
	 */
	public void showWaitDialog(String msg){
		pbWait.setMessage(msg);
		pbWait.show();
	}

	public void showWaitDialog(){
		pbWait.show();
	}

	public void hideWaitDialog(){
		pbWait.dismiss();
	}
	
	protected void showToast(String msg) {
		SDKGameboxToast.getInstance(mContext).show(msg, 100);
	}

	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Cancel, outside, up and hover-exit clear the pressed background, and down, move and
			// every other action set it. Returning false leaves the event unconsumed, so the click
			// listener that dismisses still fires.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				v.setBackgroundDrawable(null);
			} else{
				v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
			}
			return false;
		}
	};
	
	/**
	 * Read once while the frame is built; returning false leaves the back icon out of the top bar.
	 */
	protected boolean needBackKey() {
		return true;
	}
}
