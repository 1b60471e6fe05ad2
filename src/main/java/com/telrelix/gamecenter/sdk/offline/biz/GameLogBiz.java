/*
 * Thin wrapper that passes log init and log upload calls straight to a GameLogNet built from the
 * given context.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.GameLogNet;

public class GameLogBiz {
	GameLogNet net = null;
	public GameLogBiz(Context ctx)
	{
		net = new GameLogNet(ctx);
	}
	
	public String getLogInit() {
		return net.getLogInit();
	}
	
	public boolean sendLog(String logs)
	{
		return net.sendLog(logs);
	}
}
