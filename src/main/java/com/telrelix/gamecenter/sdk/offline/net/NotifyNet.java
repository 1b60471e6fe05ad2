/*
 * Works with the push service. pushMsgOpen and pushMessage post a message id and return the reply
 * as text, while getNotifyData fetches the notification list. When that fetch returns null,
 * getNotifyData falls back to the reply cached by DataFileUtil. It stores the notify switch
 * through PlayerConfig and saves the reply it parsed so that a later failed fetch can use it.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.NotifyInfo;
import com.telrelix.gamecenter.sdk.offline.utils.DataFileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyNet extends BaseNet {

	public NotifyNet(Context context) {
		super(context);
	}

	public String pushMsgOpen(int id) {
		// The same URL string goes to getBasicParams and to postJSON, so both must change
		// together. The same holds in the other two methods.
		List<BasicNameValuePair> params = super.getBasicParams("http://push.example:8100/game/pushMsgOpen");
		params.add(new BasicNameValuePair("msgId", String.valueOf(id)));
		try {
			JSONObject jsonObject = HttpClientUtil
					.postJSON("http://push.example:8100/game/pushMsgOpen", params);
			// A null reply throws here, so the method returns "" instead of reply text.
			Log.i("debug", "pushMsgOpen" + jsonObject.toString());
			return jsonObject.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	public String pushMessage(int id) {
		List<BasicNameValuePair> params = super.getBasicParams("http://push.example:8100/game/pushMessage");
		params.add(new BasicNameValuePair("msgId", String.valueOf(id)));
		try {
			JSONObject jsonObject = HttpClientUtil
					.postJSON("http://push.example:8100/game/pushMessage", params);
			Log.i("debug", "pushMessage" + jsonObject.toString());
			return jsonObject.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	public ArrayList<NotifyInfo> getNotifyData() {
		ArrayList<NotifyInfo> infos = new ArrayList<NotifyInfo>();
		List<BasicNameValuePair> params = super.getBasicParams("http://push.example:8100/bigbear/pushMsg");
		try {
			JSONObject jsonObject = HttpClientUtil.postJSON("http://push.example:8100/bigbear/pushMsg", params);
			if (jsonObject == null) {
				// When the request gives null, the last saved reply is parsed instead. If that
				// can't be parsed, jsonObject stays null and an empty list is returned.
				String oldJsonStr = DataFileUtil.getNotifyData(super.mContext);
				try {
					jsonObject = new JSONObject(oldJsonStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (jsonObject != null && jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				// Only a switch value of 1 turns notifications on; any other number saves false.
				if (data.has("switch")) {
					boolean shouldNotify = data.getInt("switch") == 1 ? true
							: false;
					PlayerConfig.saveShouldNotify(super.mContext,
							shouldNotify);
				}
				if (data.has("message_list")) {
					JSONArray array = data.getJSONArray("message_list");
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject object = array.getJSONObject(i);
							// Entries that NotifyInfo.parse returns as null are skipped. An entry
							// that isn't a JSON object throws and ends the loop, keeping the infos
							// gathered so far but also skipping the save below.
							NotifyInfo info = NotifyInfo.parse(
									super.mContext, object);
							if (info != null) {
								infos.add(info);
							}
						}
					}
				}
				// Runs only for a reply that has a data key, and it also re-saves a reply that was
				// read from the cache.
				DataFileUtil.save(mContext,jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

}
