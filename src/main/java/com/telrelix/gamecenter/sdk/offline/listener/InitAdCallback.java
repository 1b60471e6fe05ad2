/*
 * Single-method callback whose onResult carries no data, only the fact of the call.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface InitAdCallback {
	void onResult();
}
