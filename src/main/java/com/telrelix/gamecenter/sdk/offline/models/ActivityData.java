/*
 * Container for activity values that are set one by one and then serialized together by toJson.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/***活动信息*/
public class ActivityData {
	
	private int score;
	private String dropCount;
	private int dayCharge;
	private int level;
	private int totalPrice;
	private String data;
	
	public void setData(String data) {
		this.data = data;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setDropCount(String dropCount) {
		this.dropCount = dropCount;
	}
	public void setDayCharge(int dayCharge) {
		this.dayCharge = dayCharge;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
	/**
	 * Serializes the fields of the item passed in, not those of this, so a.toJson(b) gives b's
	 * values. A null item raises an exception inside the try, so the method returns the empty
	 * string, as it does when any put fails.
	 */
	public String toJson(ActivityData item){
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("score", item.score);
			json.put("dropCount", item.dropCount);
			json.put("dayCharge", item.dayCharge);
			json.put("level", item.level);
			json.put("totalPrice", item.totalPrice);
			json.put("data", item.data);
			ret = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
