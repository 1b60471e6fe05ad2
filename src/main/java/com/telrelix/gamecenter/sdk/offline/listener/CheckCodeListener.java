/*
 * Callback that reports a yes-or-no outcome through one boolean.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface CheckCodeListener {
	public void onResult(boolean result);
}
