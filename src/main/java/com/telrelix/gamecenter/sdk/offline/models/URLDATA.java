/*
 * Holds a link title and URL, read from the JSON keys name and url, or left null by the empty
 * constructor.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class URLDATA {
	public String title;
	public String url;
	
	public URLDATA(JSONObject json) {
		try {
			if(json.has("name")){
				this.title = json.getString("name");
			}
			if(json.has("url")){
				this.url = json.getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public URLDATA() {
	}
	
}
