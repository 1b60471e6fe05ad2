/*
 * Uploads a batch of game events as one JSON array string, together with BaseNet's common
 * parameters, the current account uid and the app id, and reports whether the server accepted
 * them.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventNet extends BaseNet {

	private static final String TAG = "EventNet";

	private static final String STATUS = "status";
	private static final String UID = "uid";
	private static final String GAME_ID = "game_id";
	private static final String EVENTS = "data";

	public EventNet(Context context) {
		super(context);
	}

	/**
	 * Returns false without any request for a null or empty array. uid is 0 when no account is
	 * logged in. A status above zero counts as success; a missing status, a null reply or any
	 * other exception yields false.
	 */
	public boolean sendEvents(JSONArray jArray) {
		boolean result = false;
		try {
			if (jArray != null && jArray.length() > 0) {
				List<BasicNameValuePair> params = getBasicParams();
				int uid = 0;
				int gid = Global.appId;
				if (Global.curAccount != null) {
					uid = Global.curAccount.uid;
				}

				params.add(new BasicNameValuePair(UID, String.valueOf(uid)));
				params.add(new BasicNameValuePair(GAME_ID, String.valueOf(gid)));
				params.add(new BasicNameValuePair(EVENTS, jArray.toString()));

				JSONObject data = HttpClientUtil.postJSON(URLConfig.SEND_EVENTS, params);
				int status = data.getInt(STATUS);
				if (status > 0) {
					result = true;
					Log.i(TAG, "success send an event -->> " + jArray);
				} else {
					Log.i(TAG, "failed to send an event -->> " + jArray);
				}
				return result;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}
}
