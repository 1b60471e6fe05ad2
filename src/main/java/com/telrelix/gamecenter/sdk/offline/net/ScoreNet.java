/*
 * Sends score uploads, coin consumption and rank requests, each as a POST of the basic params plus
 * its own fields, and folds the reply into a ProtocolHead. The score is passed through
 * EncryptUtil.encrypt before it is sent. Optional fields such as token, uuid, stage, details and
 * city are left out when they are null or out of range. Every method returns a ProtocolHead even
 * on failure, so callers read its status and msg rather than testing for null.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScoreNet extends BaseNet {
	public static final String MD5Key = "MD5_KEY_PLACEHOLDER";
	/**
	 * Holds the Context passed to the constructor, the same one handed to BaseNet.
	 */
	private Context mContext = null;

	public ScoreNet(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 上传游戏分数/关卡
	 * 
	 * @param token
	 *            用户凭证，未登录传 null
	 * @param uuid
	 *            设备唯一标识
	 * @param score
	 *            分数，上传前加密
	 * @param stage
	 *            小于 0 时不上传
	 * @param details
	 *            小于 0 时不上传
	 * @return ProtocolHead
	 */
	public ProtocolHead uploadScore(Token token, String uuid,
			int score, String key, int stage, int details, int type) {
		// Starts empty, so a failed post or a null reply returns a head with default status and
		// msg.
		ProtocolHead result = new ProtocolHead();
		ArrayList<BasicNameValuePair> param = super.getBasicParams();
		if (token != null && token.value != null) {
			param.add(new BasicNameValuePair("token", token.value));
		}

		String s = EncryptUtil.encrypt(String.valueOf(score));
		param.add(new BasicNameValuePair("score", s));

		if (uuid != null) {
			param.add(new BasicNameValuePair("uuid", uuid));
		}

		// stage is sent as boss and details as plane. A negative value such as -1 leaves the
		// parameter out, while 0 is sent.
		if (stage >= 0) {
			param.add(new BasicNameValuePair("boss", String.valueOf(stage)));
		}

		if (details >= 0) {
			param.add(new BasicNameValuePair("plane", String.valueOf(details)));
		}

		param.add(new BasicNameValuePair("type", String.valueOf(type)));
		try {
			JSONObject resultJson = HttpClientUtil.postJSON(
					URLConfig.URL_UPLOAD_SCORE, param);

			if (resultJson != null) {
				Log.d("debug", resultJson.toString());

				if (resultJson.has("status")) {
					result.status = resultJson.getInt("status");
				}

				if (resultJson.has("data")) {
					// data is read as a string into msg, so callers must parse any structured
					// payload from that text.
					result.msg = resultJson.getString("data");
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 消耗代币
	 * 
	 * @param token
	 *            用户凭证，为 null 时不发送请求
	 * @param key
	 *            作为 score 参数上传
	 * @return ProtocolHead
	 */
	public ProtocolHead consumeCoin(Token token, String key) {
		ProtocolHead protocol = new ProtocolHead();

		List<BasicNameValuePair> param = super.getBasicParams();
		// The key is sent under the score name.
		param.add(new BasicNameValuePair("score", key));

		// Without a token, the method returns before any request, leaving status at its default.
		if (token == null || token.value == null) {
			return protocol;
		}

		param.add(new BasicNameValuePair("token", token.value));
		try {
			JSONObject resultJson = HttpClientUtil.postJSON(
					URLConfig.URL_CONSUME_COIN, param);
			if (resultJson != null && resultJson.has("status")) {
				protocol.status = resultJson.getInt("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}

	/**
	 * 排行榜
	 * 
	 * @param token
	 *            用户凭证，未登录传 null
	 * @param cityId
	 *            地理位置 id，大于 0 时上传
	 * @param rankType
	 *            排行类型
	 * @param limit
	 *            条数
	 * @return ProtocolHead
	 */
	public ProtocolHead getRankData(Token token, int cityId, int rankType,
			int limit) {
		Log.i("Unity", "start to getData at " + System.currentTimeMillis());
		ProtocolHead result = new ProtocolHead();
		ArrayList<BasicNameValuePair> param = super.getBasicParams();

		if (token != null && token.value != null) {
			param.add(new BasicNameValuePair("token", token.value));
		}

		// A cityId of 0 or below leaves the city parameter out.
		if (cityId > 0) {
			param.add(new BasicNameValuePair("city", String.valueOf(cityId)));
		}
		param.add(new BasicNameValuePair("rtype", String.valueOf(rankType)));
		param.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		try {
			JSONObject resultJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_RANK_DATA, param);
			if (resultJson != null) {
				// data is read before status, so a reply without data throws, is caught, and
				// leaves status at its default even if the reply had a status.
				result.msg = resultJson.getString("data");
				result.status = resultJson.getInt("status");
			} else {
				// A null reply sets msg to "" rather than leaving it null.
				result.msg = "";
			}

		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}
}
