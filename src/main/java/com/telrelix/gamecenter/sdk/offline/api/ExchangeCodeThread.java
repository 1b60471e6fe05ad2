/*
 * Background thread that redeems a code through PlaneBiz.getCDKey with the current token. It hands
 * the result to the SdkAPI handler as an MSG_SHOW_CDKEY_RESULT message, so the UI reacts on the
 * handler's thread.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.os.Message;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;

class ExchangeCodeThread extends Thread {
	
	final ExchangeCodeClickListener outer;

	private final String inputCDKey;
	
	ExchangeCodeThread(ExchangeCodeClickListener o, final String inputCDKey) {
		outer = o;
		this.inputCDKey = inputCDKey;
	}

	@Override
	public void run() {
		String token = SdkAPI.getToken();
		PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
		String resultStr = mPlaneBiz.getCDKey(token, inputCDKey);
		// Unlike CdKeyCallbackThread, this message is sent even when the result is null.
		Message message = new Message();
		message.what = SdkAPI.MSG_SHOW_CDKEY_RESULT; // 兑换码使用返回
		message.obj = resultStr;
		SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(message);
	}

}
