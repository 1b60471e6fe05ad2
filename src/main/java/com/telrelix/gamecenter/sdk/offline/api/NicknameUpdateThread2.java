package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.os.Message;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;

class NicknameUpdateThread2 extends Thread {

	final NicknameClickListener outer;
	
	private final String nickname;
	
	NicknameUpdateThread2(NicknameClickListener o,final String nickname) {
		outer = o;
		this.nickname = nickname;
	}

	@Override
	public void run() {
		String token = SdkAPI.getToken();
		PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
		String resultStr = mPlaneBiz.updateNickName(token, nickname);
		Message message = new Message();
		message.what = SdkAPI.MSG_UPDATE_NICK_NAME;
		message.obj = resultStr;
		SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(message);
	}

}
