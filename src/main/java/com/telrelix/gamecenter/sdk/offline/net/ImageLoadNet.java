/*
 * Fetches ad picture data and web page data for an app with GET requests that carry app_id in the
 * query string. Unlike the other classes here, it extends no base class and sends no basic params;
 * each method returns the reply or null on error.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import org.json.JSONObject;

public class ImageLoadNet {

	public JSONObject getAdPicResource(int app_id) {
		JSONObject Jobj = null;
		try {
			String str;
			str = URLConfig.URL_GET_AD_INFO + "?app_id=" + app_id;
			Jobj = HttpClientUtil.getJSON(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}

	public JSONObject getWebResource(int app_id) {
		JSONObject Jobj = null;
		try {
			String str;
			str = URLConfig.URL_GET_WEBPAGE + "?app_id=" + app_id;
			Jobj = HttpClientUtil.getJSON(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}
}
