/*
 * Callback pair for FileDownLoader; exactly one of the two is called per download.
 */
package com.telrelix.gamecenter.sdk.offline.api;

/**
 * Result of a FileDownLoader download, delivered on the main thread.
 */
public interface IDownLoadListener {

	/** @param path the downloaded file */
	void loadSuccess(String path);

	void loadFailed(String reason);
}
