/*
 * Callback that hands a single string result to its receiver.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface CdKeyCallback {
	public void onResult(String cmd);
}
