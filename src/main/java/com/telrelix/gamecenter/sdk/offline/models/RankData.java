/*
 * Collects one run's statistics through setters and turns them into a JSON string whose keys match
 * the field names.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class RankData  {
	private int time;
	private int distance;
	private int deadRoadName;
	private int score;
	private int otherScore;
	private int baseScore;
	private String data;
	
	public void setData(String data) {
		this.data = data;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setDeadRoadName(int deadRoadName) {
		this.deadRoadName = deadRoadName;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setOtherScore(int otherScore) {
		this.otherScore = otherScore;
	}
	public void setBaseScore(int baseScore) {
		this.baseScore = baseScore;
	}
	/**
	 * Serializes the argument rather than this instance, so a caller can pass another RankData, or
	 * this one. A null argument throws inside the try and ends in the empty-string return.
	 */
	public String toJson(RankData user) {
		try {
			JSONObject u = new JSONObject();
			u.put("time", user.time);
			u.put("distance", user.distance);
			u.put("deadRoadName", user.deadRoadName);
			u.put("score", user.score);
			u.put("otherScore", user.otherScore);
			u.put("baseScore", user.baseScore);
			u.put("data", user.data);
			return u.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure yields an empty string rather than null, so callers must check for "" and
		// not for null.
		return "";
	}
}
