/*
 * Holds one activity-center entry read from a JSON object: an id, whether tapping it opens the
 * activity page or shares, an image, the share target, text, link and reward. Only the constructor
 * sets the fields and there are no setters, so an entry does not change after parsing.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**活动中心的活动*/
public class ActivityCenter {
	/**
	 * A string, as activityPage takes it.
	 */
	private String id;
	/**
	 * 0 opens the activity page, 1 shares.
	 */
	private int type;
	private String imageUrl;
	/**
	 * For a share: 0 to a friend, anything else to WeChat moments.
	 */
	private int samll_type;
	private String content;
	private String shareUrl;
	private String reward;

	/**
	 * Absent keys keep 0 or null. A wrong-typed value stops the remaining keys from being read.
	 */
	public ActivityCenter(JSONObject data) {
		try {
			if(data.has("id")){
				// Android's org.json getString also takes a number and gives its text.
				id = data.getString("id");
			}
			if(data.has("type")){
				// getInt also accepts a numeric string, so "1" reads as 1.
				type = data.getInt("type");
			}
			if(data.has("imageUrl")){
				imageUrl = data.getString("imageUrl");
			}
			if(data.has("samll_type")){
				samll_type = data.getInt("samll_type");
			}
			if(data.has("content")){
				content = data.getString("content");
			}
			if(data.has("shareUrl")){
				shareUrl = data.getString("shareUrl");
			}
			if(data.has("reward")){
				reward = data.getString("reward");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getSamll_type() {
		return samll_type;
	}
	public String getContent() {
		return content;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getReward() {
		return reward;
	}
}
