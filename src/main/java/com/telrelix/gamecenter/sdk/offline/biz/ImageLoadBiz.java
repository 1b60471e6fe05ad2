/*
 * Fetches ad-picture and web resources for an app id and keeps string values about them through
 * RecordUtil. Ad-picture and show-ad values share the adpic file under separate keys, while web
 * pages use the webpage file, each name suffixed with the flag.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.net.ImageLoadNet;
import com.telrelix.gamecenter.sdk.offline.utils.RecordUtil;

import org.json.JSONObject;

public class ImageLoadBiz {
	/**
	 * Read once when the object is built, so a later flag change does not move an existing
	 * instance to other files.
	 */
	String type = URLConfig.getFlag();
	/**
	 * Each fetch uses a fresh ImageLoadNet and returns its JSON unchanged.
	 */
	public JSONObject getAdResource(int appId) {
		ImageLoadNet net = new ImageLoadNet();
		return net.getAdPicResource(appId);
	}
	
	public JSONObject getWebResource(int appId) {
		ImageLoadNet net = new ImageLoadNet();
		return net.getWebResource(appId); 
	}
	
	public void writeAdRecord(Context ctx, String value) {
		String fileName = "adpic_"+type;
		RecordUtil.writeRecord(ctx, fileName, "ad_pic_resource", value);
	}
	
	public String readAdRecord(Context ctx) {
		String fileName = "adpic_"+type;
		return RecordUtil.readRecord(ctx, fileName, "ad_pic_resource");
	}
	
	public void writeShowAdRecord(Context ctx, String value) {
		String fileName = "adpic_"+type;
		RecordUtil.writeRecord(ctx, fileName, "show_ad", value);
	}
	
	public String readShowAdRecord(Context ctx) {
		String fileName = "adpic_"+type;
		return RecordUtil.readRecord(ctx, fileName, "show_ad");
	}
	
	public void removeShowAdRecord(Context ctx) {
		String fileName = "adpic_"+type;
		RecordUtil.removeRecord(ctx, fileName, "show_ad");
	}
	
	public void writeWebPageRecord(Context ctx, String value) {
		String fileName = "webpage_"+type;
		RecordUtil.writeRecord(ctx, fileName, "web_page", value);
	}
	
	public String readWebPageRecord(Context ctx) {
		String fileName = "webpage_"+type;
		return RecordUtil.readRecord(ctx, fileName, "web_page");
	}
	
	public void removeWebPageRecord(Context ctx) {
		String fileName = "webpage_"+type;
		RecordUtil.removeRecord(ctx, fileName, "web_page");
	}

}
