/*
 * Posts a game error report made of BaseNet's common parameters plus the reporting app id, version
 * code, channel id and error text to the error log endpoint. It returns the parsed JSON reply, or
 * null when building or posting the request throws.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ErrorLogNet extends BaseNet {

	public ErrorLogNet(Context context) {
		super(context);
	}

	public JSONObject addGameErrorLog(String eappid,String echannelid,String eversionCode,String errorData) {
		JSONObject data = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("eappid",eappid));
			params.add(new BasicNameValuePair("eversionCode",eversionCode));
			params.add(new BasicNameValuePair("echannelid",echannelid));
			params.add(new BasicNameValuePair("error",errorData));
			data = HttpClientUtil.postJSON(URLConfig.URL_ADD_GAME_ERROR_LOG, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
