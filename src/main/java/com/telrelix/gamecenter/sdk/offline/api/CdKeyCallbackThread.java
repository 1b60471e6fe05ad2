/*
 * Background thread that redeems a code through PlaneBiz.getCDKey using the current SdkAPI token,
 * then forwards the raw result string to Unity under the callback name.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;

class CdKeyCallbackThread extends Thread {
	final CdKeyCallbackClickListener outer;
	
	private final String inputCDKey;
	private final String callback;
	
	CdKeyCallbackThread(CdKeyCallbackClickListener o, final String inputCDKey, final String callback) {
		outer = o;
		this.inputCDKey = inputCDKey;
		this.callback = callback;
	}

	@Override
	public void run() {
		String token = SdkAPI.getToken();
		PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
		String resultStr = mPlaneBiz.getCDKey(token, inputCDKey);
		// Nothing is sent when either the callback name or the result is null, so Unity gets no
		// reply in those cases.
		if(callback != null){
			if(resultStr != null){
				SingleAPI.sendMessageToUnity(callback, resultStr);
			}
		}
	}

}
