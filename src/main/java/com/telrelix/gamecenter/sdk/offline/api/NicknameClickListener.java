/*
 * Dialog button handler that trims the entered nickname, stores it in SdkAPI.curNickName, and
 * checks it before starting a NicknameUpdateThread. Rejected names post a toast through the SdkAPI
 * handler instead.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.telrelix.gamecenter.sdk.offline.Global;

class NicknameClickListener implements DialogInterface.OnClickListener {

	private final EditText inputServer;

	NicknameClickListener(EditText inputServer) {
		this.inputServer = inputServer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		final String nickname = inputServer.getText().toString().trim();
		// The value is stored before the checks, so an empty or rejected name still overwrites
		// curNickName.
		SdkAPI.curNickName = nickname;
		if ("".equals(nickname)) {
			Message message = new Message();
			message.what = SdkAPI.MSG_SHOW_TOAST; // 空校验
			message.obj = "昵称为空";
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(message);
		} else if("玩家".equals(nickname) || "玩家_".equals(nickname)){
			try {
				new NicknameUpdateThread(this, nickname).start();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if(nickname.startsWith("玩家_")) {
			
			Message message = new Message();
			message.what = SdkAPI.MSG_SHOW_TOAST;
			message.obj = "昵称不符合规则";
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(message);
		} else {
			try {
				new NicknameUpdateThread(this, nickname).start();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
