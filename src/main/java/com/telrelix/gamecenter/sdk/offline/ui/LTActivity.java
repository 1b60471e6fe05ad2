/*
 * Base activity that makes every screen title-less and fullscreen, then calls setWindowsFeature,
 * loadResource and setupWidgets in that order, so subclasses build their UI after the window flags
 * are set. It also offers screen metrics and one lazily created wait dialog shared by showWait and
 * hideWait.
 */
package com.telrelix.gamecenter.sdk.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKProgressBarDialog;

public abstract class LTActivity extends Activity implements ILTActivity {

	protected Context mContext=null;

	/**
	 * Static, so one params object is shared by every subclass instance that uses it.
	 */
	protected static final RelativeLayout.LayoutParams RELATIVE_FILL_PARENT = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	protected static final RelativeLayout.LayoutParams RELATIVE_WRAP_PARENT = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);


	private SDKProgressBarDialog pbWait = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext=this;
		// Feature requests must come before any content is set, which is why they run ahead of the
		// hooks.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setWindowsFeature();
		loadResource();
		setupWidgets();
	}

	@Override
	public void setWindowsFeature() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		Context context = this.getApplicationContext();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	protected void showWait() {
		// Created on first use and reused by later calls.
		if (pbWait == null) {
			pbWait = new SDKProgressBarDialog(mContext);
		}
		pbWait.show();
	}

	protected void hideWait() {
		pbWait.cancel();
	}
}
