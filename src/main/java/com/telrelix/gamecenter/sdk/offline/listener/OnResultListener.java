/*
 * Result listener with success and failure methods, each taking any number of strings.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface OnResultListener {
	public void onSuccess(String...arg0);
	public void onFailed(String...arg0);
}
