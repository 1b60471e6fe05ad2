/*
 * Starts URLCenterActivity and passes ct_reserve1 as the "url" extra, which that activity loads in
 * a WebView.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.content.Intent;

public class URLCenter extends MoreGameCenter {

	@Override
	public void enterGameCenter(Activity activity) 
	{
		Intent intent = new Intent(activity,URLCenterActivity.class);
		intent.putExtra("url", ct_reserve1);
		activity.startActivity(intent);
	}

}
