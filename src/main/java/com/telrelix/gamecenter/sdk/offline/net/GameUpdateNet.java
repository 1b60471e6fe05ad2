/*
 * Asks the server for version information by posting the basic params plus a fixed type of 1 to
 * the check-version URL, and returns the reply JSON, or null when anything throws.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameUpdateNet extends BaseNet {
	public GameUpdateNet(Context context) {
		super(context);

	}

	/**
	 * 检查更新
	 * 
	 * @return 服务器返回的 JSONObject，出错时为 null
	 */
	public JSONObject checkVersion() {
		JSONObject jObj = null;
		try {
			List<BasicNameValuePair> param = super.getBasicParams();
			param.add(new BasicNameValuePair("type", "1"));

			jObj = HttpClientUtil.postJSON(URLConfig.ULR_CHECK_VERSION, param);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
}
