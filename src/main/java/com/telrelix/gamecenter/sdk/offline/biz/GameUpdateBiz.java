/*
 * Checks the server for a game update and pulls the download address out of its reply.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.GameUpdateNet;

import org.json.JSONObject;

public class GameUpdateBiz {
	private static GameUpdateBiz instance = null;
	private Context context = null;
	
	public GameUpdateBiz(Context context) {
		this.context = context;
	}
	
	public static GameUpdateBiz getInstance(Context ctx) {
		if (instance == null) {
			instance = new GameUpdateBiz(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Returns data.download only when the reply has status 1 and a data object; a null reply,
	 * another status, a missing field or an exception all give an empty string.
	 */
	public String checkVersion() {
		try {
			GameUpdateNet net = new GameUpdateNet(context);
			JSONObject obj = net.checkVersion();
			if (obj != null && obj.has("status") && obj.getInt("status") == 1 && obj.has("data")) {
				JSONObject data = obj.getJSONObject("data");
				if (data != null && data.has("download")) {
					return data.getString("download");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
}
