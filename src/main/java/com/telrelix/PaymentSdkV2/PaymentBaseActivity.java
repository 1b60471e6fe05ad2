/*
 * Forwards each overridden Activity lifecycle callback, plus new intents and activity results, to
 * the matching static PaymentJoy hook after the framework's own handling runs. Activities that
 * extend this class keep the payment SDK in step with their lifecycle.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentBaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate is the only hook that receives the activity itself; the others get just their
		// callback arguments.
		PaymentJoy.onCreate(this);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		PaymentJoy.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
		PaymentJoy.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PaymentJoy.onResume();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PaymentJoy.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PaymentJoy.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PaymentJoy.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PaymentJoy.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PaymentJoy.onActivityResult(requestCode, resultCode, data);
	}
}
