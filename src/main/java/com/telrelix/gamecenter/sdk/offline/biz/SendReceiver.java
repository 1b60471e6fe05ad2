/*
 * Receives the result of an SMS send and reports it to the Handler passed in. It posts what 1 with
 * a success text for RESULT_OK, and what 0 with a failure text otherwise. Both branches unregister
 * the receiver after the first result, so each registration handles one send.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

public class SendReceiver extends BroadcastReceiver {
	private Handler mHandler;
	private static final String TAG = "SendReceiver";
	public static SendReceiver sReceiver;

	public SendReceiver(Handler h) {
		mHandler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every code other than RESULT_OK, including each SMS error code, takes the failure
		// branch.
		int resultCode = getResultCode();
		Log.i(TAG, "resultCode==>" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// 短信发送成功的处理
			Log.i(TAG, "短信已成功发送");
			Message msg = new Message();
			msg.obj = "短信已成功发送";
			msg.what = 1;
			// The message is addressed to mHandler directly, so that Handler's thread receives it.
			msg.setTarget(mHandler);
			msg.sendToTarget();
			context.unregisterReceiver(this);
		} else {
			// 短信发送失败的处理
			Log.i(TAG, "短信发送失败");
			Message msg = new Message();
			msg.obj = "对不起，发送验证短信失败";
			msg.what = 0;
			msg.setTarget(mHandler);
			msg.sendToTarget();
			context.unregisterReceiver(this);
		}
	}
}
