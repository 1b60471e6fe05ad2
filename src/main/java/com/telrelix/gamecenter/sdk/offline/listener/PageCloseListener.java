/*
 * Close callback that passes along an untyped Object payload.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface PageCloseListener {
	public void onClose(Object obj);
}
