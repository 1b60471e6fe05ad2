/*
 * Two-method listener that keeps a cancel outcome apart from a close outcome.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface OnExitGameListener {
	public void onCancel();
	public void onClose();
}
