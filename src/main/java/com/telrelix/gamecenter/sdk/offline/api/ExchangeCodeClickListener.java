/*
 * Dialog button handler that reads a redemption code and either posts an empty-code toast or
 * starts an ExchangeCodeThread. Its result returns as a handler message, not as a Unity callback.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.telrelix.gamecenter.sdk.offline.Global;

class ExchangeCodeClickListener implements DialogInterface.OnClickListener {

	private final EditText inputServer;

	ExchangeCodeClickListener(final EditText inputServer) {
		this.inputServer = inputServer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		final String inputCDKey = inputServer.getText().toString();
		// Input is not trimmed, so only a truly empty field is rejected.
		if ("".equals(inputCDKey)) {
			Message message = new Message();
			message.what = SdkAPI.MSG_SHOW_TOAST; // 空校验
			message.obj = "兑换码为空";
			// The cast requires Global.gameContext to be an Activity, otherwise it throws
			// ClassCastException.
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(message);
		} else {
			try {
				new ExchangeCodeThread(this, inputCDKey).start();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
