package com.telrelix.gamecenter.sdk.offline.listener;

/**
 * Callback whose one method, notity, delivers a pair of strings: a type and its data.
 */
public interface SDKCallback {
	
	public void notity(String type, String data);

}
