/*
 * Holds one leaderboard entry read from a JSON object, with plain getters and setters for rank,
 * score and nickname.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class Rank {
	private int rankNum;
	private String username;
	private long score;
	
	/**
	 * Each key is optional, and a missing key leaves its field at 0 or null. A value of the wrong
	 * type is printed, and the keys after it are not read.
	 */
	public Rank(JSONObject rank) {
		try {
			if(rank.has("rank")){
				this.rankNum = rank.getInt("rank");
			}
			if(rank.has("score")){
				this.score = rank.getLong("score");
			}
			if(rank.has("nickname")){
				this.username= rank.getString("nickname");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getRankNum(){
		return rankNum;
	}
	public void setRankNum(int rankNum){
		this.rankNum = rankNum;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getScore(){
		return this.score;
	}
	public void setScore(long score){
		this.score = score;
	}
}
