/*
 * Close callback that receives an int type code for the kind of close.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface MailCloseListener {
	public void onClose(int type);
	
}
