/*
 * Fetches activity-center entries and an icon for a user through PlanNet and keeps them in public
 * fields for other code to read. getActData requests each entry's image through ImageDownloader
 * and keeps only entries that have an image URL. It forwards the icon's local path through
 * SingleAPI only once the downloader reports that the file exists.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.ActivityCenter;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCenterBiz {

	private static ActivityCenterBiz instance = null;
	private Context context = null;
	private ImageDownloader downloader = null;

	/**
	 * Stays null until a response with non-empty data arrives. An empty or missing "data" array
	 * leaves the previous value in place.
	 */
	public ArrayList<ActivityCenter> activityCenters = null;
	public String iconUrl;
	public String iconPath;

	public ActivityCenterBiz(Context ctx) {
		this.context = ctx;
		downloader = new ImageDownloader(ctx);
	}

	public static ActivityCenterBiz getInstance(Context ctx) {
		if (instance == null) {
			instance = new ActivityCenterBiz(ctx);
		}
		return instance;
	}

	/**
	 * A null response, a missing "status" or a status other than 1 returns silently and leaves
	 * every field unchanged.
	 */
	public void getActData(String user_id) {
		PlanNet planNet = new PlanNet(context);
		JSONObject ladder = planNet.getActData(user_id);
		if (ladder == null)
			return;

		JSONArray data = null;
		if (!ladder.has("status"))
			return;
		try {
			int status = ladder.getInt("status");
			if (status != 1)
				return;
			if (ladder.has("data")) {
				data = ladder.getJSONArray("data");
				if (data == null || data.length() <= 0) {

				} else {
					activityCenters = new ArrayList<ActivityCenter>(data
							.length());
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.getJSONObject(i);
						ActivityCenter activityCenter = new ActivityCenter(json);
						// Entries with an empty image URL are dropped, so the list can end up
						// shorter than the data array.
						if(!"".equals(activityCenter.getImageUrl()))
						{
							downloader.getPic(activityCenter.getImageUrl());
							activityCenters.add(activityCenter);
						}
					}
				}
			}
			if (ladder.has("icon")) {
				iconUrl = ladder.getString("icon");
				if("".equals(iconUrl))
				{
				}
				else
				{
					downloader.getPic(iconUrl);
					// If hasPic is false right after getPic, iconPath keeps its previous value and
					// nothing is sent.
					if(downloader.hasPic(iconUrl))  //需要下载了之后再设置，否则发给unity一个无效图标
					{
						iconPath = downloader.getPicPath(iconUrl);
						if(!"".equals(iconPath))
						{
							// The path is sent only when Constants.curDeveloperType is 1.
							if(Constants.curDeveloperType==1)
							SingleAPI.sendMessageToUnity("activityIconPath", iconPath);
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception resets the list and iconUrl but leaves iconPath as it was.
			activityCenters = null;
			iconUrl="";
			e.printStackTrace();
		}
		return;
	}

}
