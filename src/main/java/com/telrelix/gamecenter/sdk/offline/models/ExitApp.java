/*
 * Holds one recommended app for an exit advertisement, read from the JSON keys app_id, appstore,
 * pkname, image and small.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**退出广告推荐*/
public class ExitApp {
	private int appId;
	private String marketName;
	private String pkName;
	private String image;
	private int small;
	/**
	 * Never read from JSON; it changes only through setIndex.
	 */
	private int index;
	
	/**
	 * Each key is optional. A value of the wrong type throws into the catch and leaves that field
	 * and every later one at its default, and a null data object is caught the same way.
	 */
	public ExitApp(JSONObject data){
		try {
			if(data.has("app_id")){
				appId = data.getInt("app_id");
			}
			if(data.has("appstore")){
				marketName = data.getString("appstore");
			}
			if(data.has("pkname")){
				pkName = data.getString("pkname");
			}
			if(data.has("image")){
				image = data.getString("image");
			}
			if(data.has("small")){
				small = data.getInt("small");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPkName() {
		return pkName;
	}
	public void setPkName(String pkName) {
		this.pkName = pkName;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getSmall() {
		return small;
	}
	public void setSmall(int small) {
		this.small = small;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
}
