/*
 * One nearby player found by shaking, read once from a JSON object; only the constructor sets the
 * two fields, and a missing key leaves its field null.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**摇一摇找到的附近玩家*/
public class NearByPlayer {
	/**
	 * Kept as a string; ShakeDialog parses it as a long to pick the player's icon.
	 */
	private String uid;
	private String nickName;

	/**
	 * Absent keys keep null. A number for uid is read as its text.
	 */
	public NearByPlayer(JSONObject data) {
		try {
			if(data.has("uid")){
				uid = data.getString("uid");
			}
			if(data.has("nickName")){
				nickName = data.getString("nickName");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUid() {
		return uid;
	}
	public String getNickName() {
		return nickName;
	}
}
