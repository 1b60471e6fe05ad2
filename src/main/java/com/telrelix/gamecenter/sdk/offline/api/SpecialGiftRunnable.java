/*
 * Runnable that shows a confirmation dialog offering to install the app a gift needs, with title
 * and text picked by type. It attaches a SpecialGiftConfirmListener that starts the download when
 * confirmed.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;

class SpecialGiftRunnable implements Runnable {

	private final String type;
	private final String url;
	private final String pkgname;
	
	SpecialGiftRunnable(final String type,final String url, final String pkgname) {
		this.type = type;
		this.url = url;
		this.pkgname = pkgname;
	}

	@Override
	public void run() {
		String negativeInfo = "您未安装\"QQ浏览器\"，无法领取特权礼包，确定立即安装\"QQ浏览器\"领取特权礼包?";
		String title = "特权礼包";
		// Only type "2" switches to the lottery wording; type must be non-null, or equals throws.
		if(type.equals("2")){
			negativeInfo = "您未安装\"QQ电影票\"，无法进行礼包抽奖，确定立即安装\"QQ电影票\"参与礼包抽奖?";
			title = "礼包抽奖";
		}
		
		ConfirmInfoDialog dialog = new ConfirmInfoDialog(Global.gameContext, negativeInfo);
		dialog.setTitle(title);
		dialog.setOnResultListener(new SpecialGiftConfirmListener(this,url,type,pkgname));
		dialog.show();
	}

}
