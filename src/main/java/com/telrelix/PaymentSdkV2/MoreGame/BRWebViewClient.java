/*
 * WebView client for the more-games page; it decides for each link whether the WebView loads it or
 * another app does.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the WebView; any other link (market:, tel:, an app's own scheme)
 * is handed to the app that opens it.
 */
public class BRWebViewClient extends WebViewClient {
	private Activity mActivity;

	public BRWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the page itself.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// When no app handles the scheme, startActivity throws ActivityNotFoundException; here
			// it is only logged.
			e.printStackTrace();
		}
		// Returns true in both cases, so the WebView never tries to load a non-web scheme itself.
		return true;
	}
}
