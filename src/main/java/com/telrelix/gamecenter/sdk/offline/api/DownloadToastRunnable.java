/*
 * Runnable posted to the SdkAPI handler that builds a DownloadModel for the "com.vivo.game"
 * package from the resolved URL. It queues the model with DownloadNotificationManager and shows a
 * toast chosen by the returned add type.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;

import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.telrelix.gamecenter.sdk.offline.utils.DownloadNotificationManager;

class DownloadToastRunnable implements Runnable {

	final DownloadThread outer;
	private final String url;
	private final Activity context;
	DownloadToastRunnable(DownloadThread o, final String url, final Activity context) {
		outer = o;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {

		DownloadModel downloadModel= new DownloadModel();
		downloadModel.downloadType = 0;
		downloadModel.downUrl = url;
		// The id is fixed at 1001, the same id SpecialGiftConfirmListener uses for its downloads.
		downloadModel.id = 1001;
		downloadModel.name = "vivo官方游戏中心";
		downloadModel.pkgname = "com.vivo.game";
		int addType = DownloadNotificationManager.getInstance(context).addDownloadTask(downloadModel);
		// Types 4 and 3 both show the "downloading" toast, and every other value shows the
		// "starting download" toast.
		if(addType == 4){
			SDKGameboxToast.getInstance(context).show("正在下载~,请稍等！");
		}else if(addType == 3){
			SDKGameboxToast.getInstance(context).show("正在下载~,请稍等！");
		}else{
			SDKGameboxToast.getInstance(context).show("开始下载~,请稍等！");
		}
	}

}
