/*
 * Worker thread that resolves a fixed store link to its redirect target and saves it under the
 * "com.vivo.game" config key. It then posts a DownloadToastRunnable to the activity's handler, so
 * queuing the download happens on the handler's thread.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.text.TextUtils;

import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

class DownloadThread extends Thread {

	final DownloadConfirmListener outer;
	private final Activity context;
	DownloadThread(DownloadConfirmListener o, final Activity context) {
		outer = o;
		this.context = context;
	}

	@Override
	public void run() {

		String url = "http://appstore.bbk.com/appinfo/downloadApp?id=49663&package_name=com.vivo.game&token=YOUR_TOKEN&cfrom=24&version=10&cp=熊出没之熊大快跑";
		
		// 解析重定向后的真实下载地址
		url = HttpClientUtil.getLocation(url);
		Log.d("debug", "debug" + url);
		
		// An empty result is not saved, but it is still handed to the runnable below.
		if(!TextUtils.isEmpty(url)){
			// 保存下载地址
			SdkAPI.saveConfig("com.vivo.game",url);
		}
		
		// 开始下载
		SdkAPI.getHandler(context).post(new DownloadToastRunnable(this,url,context));
	}

}
