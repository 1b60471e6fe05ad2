/*
 * Sends log traffic: getLogInit posts the basic params and returns the setup reply as text, and
 * sendLog uploads a data payload tagged with the current account's token and reports success as a
 * boolean.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameLogNet extends BaseNet {

	public GameLogNet(Context context) {
		super(context);
	}

	public String getLogInit() {
		List<BasicNameValuePair> param = super.getBasicParams();

		try {
			JSONObject result = HttpClientUtil.postJSON(URLConfig.URL_INIT_LOG, param);
			if (result != null && result.has("status")) {}
			// A null reply makes toString throw; that exception is caught, so the method returns
			// null in that case too.
			return result.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	public boolean sendLog(String data) {
		List<BasicNameValuePair> param = super.getBasicParams();
		try {
			param.add(new BasicNameValuePair("data", data));
			Account mAccount = AccountAPI.getCurrentAccount();
			String token = "";
			// With no current account or no token, the exception is swallowed and an empty token
			// value is posted.
			try {
				token = mAccount.token.value;
			} catch (Exception e) {
			}
			param.add(new BasicNameValuePair("token", token));
			JSONObject result = HttpClientUtil.postJSON(URLConfig.URL_WRITE_LOG, param);
			// True only for a reply whose status is above zero; a missing status or a failed post
			// gives false.
			if (result != null && result.has("status") && result.getInt("status") > 0) {
				return true;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return false;
	}

}
