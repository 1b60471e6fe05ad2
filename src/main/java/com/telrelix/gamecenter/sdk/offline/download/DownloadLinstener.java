/*
 * Callbacks through which a download reports start, progress, pause, error, finish and cancel.
 */
package com.telrelix.gamecenter.sdk.offline.download;

public interface DownloadLinstener {

	void onStart();

	void onDownloading(DownloadRecord record);

	void onPause();
	
	void onError(String msg);

	void onFinish();
	
	void onCancel();
}
