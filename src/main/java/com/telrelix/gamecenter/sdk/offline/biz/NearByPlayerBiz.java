/*
 * Fetches nearby players through NearByPlayerNet and wraps the response's data object in a
 * NearByPlayer, returning null unless status is 1 and data is present, or when any exception
 * occurs.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.NearByPlayer;
import com.telrelix.gamecenter.sdk.offline.net.NearByPlayerNet;

import org.json.JSONObject;

public class NearByPlayerBiz {
	private static NearByPlayerBiz instance = null;
	private Context context = null;

	private NearByPlayerBiz(Context context) {
		this.context = context;
	}

	/**
	 * Lazily created, unsynchronized singleton that keeps the first Context for its network calls.
	 */
	public static NearByPlayerBiz getInstance(Context context) {
		if (instance == null) {
			instance = new NearByPlayerBiz(context);
		}
		return instance;

	}
	
	public NearByPlayer getIPUser(String token, String offset, String limit){
		try {
			JSONObject obj = NearByPlayerNet.getInstance(context).getIPUser(token, offset, limit);
			if (obj != null) {
				if (obj.has("status") && obj.getInt("status") == 1) {
					if (obj.has("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data != null) {
							NearByPlayer player= new NearByPlayer(data);
							return player;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
