/*
 * Requests the users who share the caller's IP, posting the token together with offset and limit
 * for paging. One shared instance is kept for the whole process.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearByPlayerNet extends BaseNet {
	private static NearByPlayerNet instance = null;

	private NearByPlayerNet(Context context) {
		super(context);
	}

	public static NearByPlayerNet getInstance(Context context) {
		// The first Context passed in is the one the instance keeps; later calls return that same
		// instance and ignore their argument.
		if (instance == null) {
			instance = new NearByPlayerNet(context);
		}
		return instance;
	}

	/**
	 * 得到同一ip用户信息
	 */
	public JSONObject getIPUser(String token, String offset, String limit) {
		JSONObject jObj = null;
		try {
			ArrayList<BasicNameValuePair> param = super.getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("offset", offset));
			param.add(new BasicNameValuePair("limit", limit));
			// offset and limit are passed through unchanged as strings. The reply is returned as
			// is, or null if the call throws.
			jObj = HttpClientUtil.postJSON(URLConfig.URL_GET_IP_USER, param);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
}
