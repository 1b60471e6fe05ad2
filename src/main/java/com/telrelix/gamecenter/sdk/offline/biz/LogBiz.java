/*
 * Records in-game click statistics through a new PlanNet built with the Context from the first
 * getInstance call; Context arguments to later calls are ignored.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.PlanNet;

public class LogBiz
{
	private static LogBiz instance = null;
	private Context mContext = null;

	private LogBiz(Context context)
	{
		mContext = context;
	}

	public static LogBiz getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LogBiz(context);
		}
		return instance;
	}

	/**
	 * 游戏内点击统计
	 */
	public void addGameClickLog(String token, int game_id, int planet_id)
	{
		// PlanNet is created per call, and nothing here waits for or checks its result.
		new PlanNet(mContext).addGameClickLog(token, game_id, planet_id);
	}

	/**
	 * 游戏内点击统计，带附加参数
	 */
	public void addGameClickLog(String token, int game_id, int planet_id,
			int itemId)
	{
		new PlanNet(mContext).addGameClickLog(token, game_id, planet_id, itemId);
	}
}
