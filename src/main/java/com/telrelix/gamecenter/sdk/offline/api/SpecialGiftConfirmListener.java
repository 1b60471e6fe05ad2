/*
 * Listener for the gift prompt: confirming queues a download of the given URL and package through
 * DownloadNotificationManager, then reports the outcome with SdkAPI.showDialog. Cancelling does
 * nothing.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;
import com.telrelix.gamecenter.sdk.offline.utils.DownloadNotificationManager;

class SpecialGiftConfirmListener implements ConfirmInfoDialog.OnResultListener {

	final SpecialGiftRunnable outer;
	
	private final String url;
	private final String type;
	private final String pkgname;
	
	SpecialGiftConfirmListener(SpecialGiftRunnable o, final String url, final String type, final String pkgname) {
		outer = o;
		this.url = url;
		this.type = type;
		this.pkgname = pkgname;
	}

	@Override
	public void onConfirm() {
		DownloadModel downloadModel= new DownloadModel();
		downloadModel.downloadType = 0;
		downloadModel.downUrl = url;
		downloadModel.id = 1001;
		// Type "2" names the movie-ticket app and any other value names the browser, matching the
		// wording chosen in SpecialGiftRunnable. A null type throws here.
		downloadModel.name = type.equals("2") ? "QQ电影票" : "QQ浏览器";
		downloadModel.pkgname = pkgname;
		int addType = DownloadNotificationManager.getInstance(Global.gameContext).addDownloadTask(downloadModel);
		// Only add type 3 shows the "starting install" text, while 4 and every other value show
		// the "starting download" text.
		if(addType == 4){
			SdkAPI.showDialog("开始下载~,请稍等！");
		}else if(addType == 3){
			SdkAPI.showDialog("开始安装~,请稍等！");
		}else{
			SdkAPI.showDialog("开始下载~,请稍等！");
		}
	}

	@Override
	public void onCancel() {
	}

}
