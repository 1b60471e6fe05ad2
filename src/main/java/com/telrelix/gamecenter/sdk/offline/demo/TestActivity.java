/*
 * Builds a four-button screen for account and save-data calls: login, register, upload and
 * download. Each button starts a new thread for its FriendAPI call. Calls that return text pass it
 * to showResult, which moves to the UI thread to show a toast. onCreate builds the layout before
 * initialising, and destroying the activity ends the process.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.models.Account;

/**
 * Demo screen for FriendAPI calls. It initialises the SDK through FriendAPI.initAPI, never
 * SdkAPI.initAPI.
 */
public class TestActivity extends Activity {

	private Context mContext = null;
	private ScrollView root = null;
	private LinearLayout content;
	/**
	 * One LayoutParams instance shared by the four buttons: full width, height wrapped to the
	 * text.
	 */
	LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		init();
		FriendAPI.initAPI(this, 254);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds viewRoot, then a ScrollView, then the content column with four buttons, and installs
	 * it as the content view.
	 */
	private void init() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(mContext);
		tv.setText(Html.fromHtml("<font color=\"#FFFFFF\">大家好</font>"));
		
		root = new ScrollView(mContext);
		LayoutParams rootParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the ScrollView fill the height left in viewRoot.
		rootParam.weight=1;
		root.setLayoutParams(rootParam);
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		
		Button btnLogin = new Button(mContext);
		btnLogin.setText("登录");
		btnLogin.setLayoutParams(param);
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){
					
					public void run() {
						Account account = FriendAPI.login("test123123123123", "123456");
						// A null account gives the failure text; otherwise the toast shows the
						// account serialised by toJson.
						showResult(account == null ? "登录失败" : account.toJson());
					};
				}.start();
			}
		});
		
		Button btnReg = new Button(mContext);
		btnReg.setText("注册");
		btnReg.setLayoutParams(param);
		btnReg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs on a new thread so the main thread is not blocked.
				new Thread(){
					
					public void run() {
						
						Account account = FriendAPI.reg("test123123123123", "123456");
						showResult(account == null ? "注册失败" : account.toJson());
					};
				}.start();
			}
		});

		
		Button btnUpload = new Button(mContext);
		btnUpload.setText("上传数据");
		btnUpload.setLayoutParams(param);
		btnUpload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){
					
					public void run() {
						// Uploads an empty JSON object; the call's outcome is not shown to the
						// user.
						FriendAPI.saveGameData("{}");
					};
				}.start();
			}
		});
		
		Button btnDownload = new Button(mContext);
		btnDownload.setText("下载数据");
		btnDownload.setLayoutParams(param);
		btnDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){
					
					public void run() {
						// The downloaded data is shown unchanged as the toast text.
						showResult(FriendAPI.getGameData());
					};
				}.start();
			}
		});
		
		
		content.addView(btnLogin);
		content.addView(btnReg);
		content.addView(btnUpload);
		content.addView(btnDownload);
		
		// A ScrollView holds a single child, so all buttons go into content first.
		root.addView(content);

		viewRoot.addView(root);
		setContentView(viewRoot);
	}
	
	/** Shows a call's result to the user. */
	private void showResult(final String result) {
		// Worker threads call this method, and toasts must be shown on the main thread;
		// runOnUiThread runs the Runnable at once when already there and otherwise posts it. The
		// parameter is final so the anonymous Runnable can capture it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "onPause");
	}
	
	@Override
	protected void onDestroy() {
		// System.exit(0) ends the process here, so the call after it does not run.
		System.exit(0);
		super.onDestroy();
	}
}
