/*
 * Full-screen activity with no title bar that shows a single JavaScript-enabled WebView filling a
 * LinearLayout. It loads the address passed in the "url" intent extra.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class URLCenterActivity extends Activity
{
	private WebView      webView; 
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, which comes a few lines
		// later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		Intent intent = this.getIntent(); 
        // This is null when the starting intent has no "url" extra.
        String url = intent.getStringExtra("url");
		webView = new WebView(this);
		webView.setVisibility(WebView.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
    	webView.setWebChromeClient(new WebChromeClient());
    	// The page-loading client is given this activity; the chrome client lets the page's
    	// JavaScript dialogs and progress be handled.
    	webView.setWebViewClient(new BRWebViewClient(this));
    	webView.loadUrl(url);
    	layout.addView(webView);
	}
}
