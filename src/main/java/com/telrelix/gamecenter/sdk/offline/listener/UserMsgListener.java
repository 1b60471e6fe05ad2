/*
 * Close callback that receives an int type code, the same shape as the mail close listener.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface UserMsgListener {
	public void onClose(int type);
}
