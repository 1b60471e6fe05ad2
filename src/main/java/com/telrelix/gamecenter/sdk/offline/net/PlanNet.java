/*
 * Wraps a set of game-server endpoints, one method per endpoint. Each method starts a parameter
 * list from getBasicParams() inherited from BaseNet, appends its own name/value pairs, and POSTs
 * them through HttpClientUtil, mostly to a URLConfig address. String methods return either the raw
 * body from postString or the JSON from postJSON turned back into text, and fall back to "" when
 * the try block throws. JSONObject methods fall back to null, and void methods drop the response.
 * The early methods take the token as an argument, while the archive, PvP and PvE calls read it
 * from SdkAPI.getToken() at call time.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so each method is self-contained: it builds its own parameter list, makes
 * one HTTP call and maps failure to a fallback value.
 */
public class PlanNet extends BaseNet {

	/**
	 * The Context goes only to BaseNet; nothing in this class reads it directly.
	 */
	public PlanNet(Context context) {
		super(context);
	}

	/**
	 * Shows the pattern most String methods below follow: basic parameters, postJSON, then
	 * toString. A thrown exception, or a null JSON result (toString on null throws a
	 * NullPointerException that the catch also takes), leaves the result as "".
	 */
	public String getActionData() {
		List<BasicNameValuePair> params = getBasicParams();
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_ACTION_DATA, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends only the basic parameters; birdBigAd below differs only in the URLConfig address.
	 */
	public String birdAd() {
		List<BasicNameValuePair> params = getBasicParams();
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_BIRD_AD, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String birdBigAd() {
		List<BasicNameValuePair> params = getBasicParams();
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_BIRD_BIG_AD, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * No caller arguments; returns the server JSON as text, or "" on failure.
	 */
	public String getRecharge() {
		List<BasicNameValuePair> params = getBasicParams();
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_RECHARGE_DATA, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String getLogInit() {

		List<BasicNameValuePair> params = getBasicParams();
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_LOG_INIT, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String getPacksList() {
		// This is the only call in this class that uses the getBasicParams overload taking a URL,
		// and it passes the same address that is posted to below; keep the two in step if the
		// endpoint changes.
		List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_GET_PACKS_LIST);
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PACKS_LIST, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * token and cdkey are appended after the basic parameters; getPacks below sends the same two
	 * names to a different address.
	 */
	public String getCDKey(String token, String cdkey) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));

		String result = "";
		try {

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_CDKEY_GOODS, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * type is forwarded as given, with no check here.
	 */
	public String shareApp(String type) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("type", type));
		String result = "";
		try {

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_APP_SHARE, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String getPacks(String token, String cdkey) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));

		String result = "";
		try {

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PACKS, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Returns the raw body from postString rather than JSON text, so callers get exactly what the
	 * server sent.
	 */
	public String getRate(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		String result = "";
		try {
			result = HttpClientUtil.postString(URLConfig.URL_GET_RATE, params);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Unlike addRankDataNew, the score is encrypted before sending, and an isScore value of "2" is
	 * added.
	 */
	public String addRankData(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		// These log calls and the encryption run before the try block, so an exception from Log.i
		// or EncryptUtil.encrypt reaches the caller instead of producing "".
		Log.i("addRankscore", score);
		// String.valueOf on a String argument resolves to valueOf(Object), so a null score becomes
		// the text "null" before encryption, while a score such as "120" passes through unchanged.
		String new_data = EncryptUtil.encrypt(String.valueOf(score));
		Log.i("addRankscore2", new_data);

		// The name stays "score" even though the value sent is the encrypted text.
		params.add(new BasicNameValuePair("score", new_data));
		params.add(new BasicNameValuePair("isScore", "2"));

		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_SCORE_BEAR, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends the score as plain text to a separate address, with no isScore field.
	 */
	public String addRankDataNew(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_SCORE_BEAR_NEW, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String getAddRank(String token, String type) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("type", type));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_RANK_BEAR, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String updateNickName(String token, String nickname) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("nickname", nickname));

		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USER_INFO, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Only the token is added; the reply comes back as JSON text or "".
	 */
	public String getChannelId(String token) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_CHANNELID_BEAR, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String putMyReward(String token, String phone) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("phone", phone));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_PUT_MYREWARD_BEAR, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public String getPuzzlePieces(String token) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PUZZLE_PIECES, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * score goes out as given, not encrypted as in addRankData.
	 */
	public String addRechargeLog(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_RECHARGE_LOG, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * data is sent unencrypted here, unlike addGoods.
	 */
	public String rechargeGoods(String token, String phone, String data) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("data", data));
		String result = "";
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_RECHARGE_GOODS, params);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Parameter building sits inside the try here. A failure in getBasicParams therefore also
	 * yields "", whereas in the methods above it reaches the caller.
	 */
	public String getPlanData(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			// A null token is left out entirely, so the request then carries only the basic
			// parameters.
			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PLAN_DATA, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	public String getUserInfo(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_USER_TEARM, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * 点击,按钮动作写入
	 * 
	 * @param token
	 * @param id
	 * @return
	 */
	public String writePlaneLog(String token, int id) {
		// The token is optional as in getPlanData; id is turned into text by String.valueOf(int),
		// e.g. 7 becomes "7".
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();

			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}
			param.add(new BasicNameValuePair("id", String.valueOf(id)));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_WRITE_PLANE_LOG, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Returns nothing: the postString reply is discarded and failures are only logged. The
	 * parameter list is built outside the try.
	 */
	public void locationXY(String token, double x, double y, String addr) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		// Coordinates go through String.valueOf(double), so 31.5 is sent as "31.5" and a whole
		// value such as 120 is sent as "120.0".
		params.add(new BasicNameValuePair("x", String.valueOf(x)));
		params.add(new BasicNameValuePair("y", String.valueOf(y)));
		// address is included only for a non-null addr; an empty string is still sent.
		if (addr != null) {
			params.add(new BasicNameValuePair("address", addr));
		}

		try {
			HttpClientUtil.postString(URLConfig.URL_GET_LOCATION_XY, params);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Encrypts data the same way addRankData encrypts the score, including isScore "2". Here the
	 * encryption is inside the try, so a failure in it yields "" instead of an exception.
	 */
	public String addGoods(String token, String data) {

		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// As in addRankData, a null data becomes the text "null" before encryption.
			String new_data = EncryptUtil.encrypt(String.valueOf(data));
			param.add(new BasicNameValuePair("data", new_data));
			param.add(new BasicNameValuePair("isScore", "2"));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_GOODS, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * data goes out unencrypted and without the isScore field, in contrast to addGoods.
	 */
	public String addScoreByMc(String token, String data) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("data", data));
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_SCORE_MC, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Same shape as getAddRank, with token and type, but posted to the score-list address.
	 */
	public String getScoreList(String token, String type) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_SCORE_LIST, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Returns the parsed JSONObject itself, or null when the call throws or postJSON yields null.
	 */
	public JSONObject getUserMsgList(String token) {
		JSONObject res = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			res = HttpClientUtil.postJSON(URLConfig.URL_GET_USER_MSG_LIST, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return res;
	}

	/**
	 * Overload with a different transport: a GET to an address fixed in the code rather than taken
	 * from URLConfig, with no basic parameters and no token.
	 */
	public JSONObject getUserMsgList(int appid, int userid) {
		JSONObject result = null;
		try {

			// The ints are joined into the query as plain decimal text, e.g. appid 5 and userid 42
			// give app_id=5&uid=42, so no escaping is needed.
			result = HttpClientUtil.getJSON("http://users.example:8100/message/addUserMsg?" + "app_id="
					+ appid + "&uid=" + userid);

		} catch (Exception e) {
			// Failures are printed from the exception itself, and the method returns null.
			e.printStackTrace();
		}
		return result;
	}

	public String getPkUserCount(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();

			param.add(new BasicNameValuePair("token", token));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PK_USER_COUNT, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * token and type are forwarded unchanged; the reply comes back as JSON text.
	 */
	public String pkBaomin(String token, String type) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();

			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_PK_BAOMIN, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * The score is sent under the name "data", not "score".
	 */
	public String addPkScore(String token, String score) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();

			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("data", score));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_PK_SCORE, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * type picks which configuration the server returns; it is forwarded as given.
	 */
	public String getModelConfig(String token, String type) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();

			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));

			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_MODEL_CONFIG, param);
			result = resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * No per-call parameters; returns parsed JSON, or null on failure.
	 */
	public JSONObject getAdList() {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();

			result = HttpClientUtil.postJSON(URLConfig.URL_AD_LIST, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	public JSONObject getGameInfo(String token, String uid) {

		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// Only an empty uid is skipped. "".equals(null) is false, so a null uid passes this
			// check and is still added.
			if (!"".equals(uid)) {
				param.add(new BasicNameValuePair("uid", uid));
			}
			result = HttpClientUtil.postJSON(URLConfig.URL_GET_GAME_INFO, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * level is sent as decimal text; updateVip below has the same shape with a vip field.
	 */
	public JSONObject updateLevel(String token, int level) {

		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("level", String.valueOf(level)));
			result = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_LEVEL, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	public JSONObject updateVip(String token, int vip) {

		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("vip", String.valueOf(vip)));
			result = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_VIP, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Only basic parameters; returns parsed JSON or null.
	 */
	public JSONObject getCheckApk() {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();

			result = HttpClientUtil.postJSON(URLConfig.URL_CHECK_APK, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * The JSON reply is discarded and errors are only printed.
	 */
	public void addGameClickLog(String token, int id, int type) {
		// This log line runs before the try, so the catch does not cover it.
		Log.i("HttpClientUtil", "(id = " + id + ") (type = " + type + ")");
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("id", String.valueOf(id)));
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));

			HttpClientUtil.postJSON(URLConfig.URL_ADD_GAME_CLICK_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts to the same address as the three-argument overload, with times added under the name
	 * "param".
	 */
	public void addGameClickLog(String token, int id, int type, int times) {
		try {
			Log.i("HttpClientUtil", "(id = " + id + ") (type = " + type + ") (times= " + times + ")");

			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("id", String.valueOf(id)));
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			param.add(new BasicNameValuePair("param", String.valueOf(times)));

			HttpClientUtil.postJSON(URLConfig.URL_ADD_GAME_CLICK_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * loginTime is sent as its decimal long value under "time", e.g. 90000L becomes "90000"; the
	 * unit is whatever the caller passes.
	 */
	public void addOnlineLog(String token, long loginTime) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("time", String.valueOf(loginTime)));

			HttpClientUtil.postJSON(URLConfig.URL_ADD_ONLINE_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getAppQuit() {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();

			result = HttpClientUtil.postJSON(URLConfig.URL_GET_APP_QUIT, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns parsed JSON, or null on any failure.
	 */
	public JSONObject getMailList(String token) {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postJSON(URLConfig.URL_GET_MAIL_LIST, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * score is an int here, turned into text with String.valueOf; the reply is dropped.
	 */
	public void addChenJiu(String token, int score) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("score", String.valueOf(score)));
			HttpClientUtil.postJSON(URLConfig.URL_ADD_CHENJIU, param);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getChenJiu(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// The row limit is fixed at "50"; callers cannot change it.
			param.add(new BasicNameValuePair("limit", "50"));
			result = HttpClientUtil.postString(URLConfig.URL_GET_CHENJIU, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds key, value and token in that order; setKeyValue below differs only in the target
	 * address.
	 */
	public String updateKeyValue(String key, String vlaue, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("key", key));
			param.add(new BasicNameValuePair("value", vlaue));
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_UPDATE_KEY_VALUE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String setKeyValue(String key, String vlaue, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("key", key));
			param.add(new BasicNameValuePair("value", vlaue));
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_SET_KEY_VALUE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Takes type before token, the reverse of most methods here. Both are Strings, so a call with
	 * the two swapped still compiles.
	 */
	public String getZhengBaiSai(String type, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("type", type));
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_GET_ZHENGBAISAI, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Takes data first and token last, the reverse of addScoreByMc's (token, data) order.
	 */
	public String addScore(String data, String type, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("type", type));
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_ADD_SCORE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * type is the only int and is turned into text. The other four values are forwarded unchanged,
	 * and nothing here filters null values.
	 */
	public String isSendShiWu(String gid, String data, String payLimit, int type, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("gid", gid));
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("payLimit", payLimit));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_IS_SEND_SHIWU, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the raw text, while luckyWheelResult below sends the same three fields and returns
	 * parsed JSON or null.
	 */
	public String activityConfig(String data, String payLimit, String token) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("data", data));
			params.add(new BasicNameValuePair("payLimit", payLimit));
			params.add(new BasicNameValuePair("token", token));

			result = HttpClientUtil.postString(URLConfig.URL_LUCKY_WHEEL_CONFIG, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject luckyWheelResult(String data, String payLimit, String token) {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("data", data));
			params.add(new BasicNameValuePair("payLimit", payLimit));
			params.add(new BasicNameValuePair("token", token));

			result = HttpClientUtil.postJSON(URLConfig.URL_LUCKY_WHEEL_RESULT, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the raw postString body, not JSON text.
	 */
	public String getJingJiConfig(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_CONFIG, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String addJingJiScore(String token, String data) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("data", data));
			result = HttpClientUtil.postString(URLConfig.URL_ADD_JINGJI_SCORE, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends no token, only the basic parameters and limit as given.
	 */
	public String getJingJiRank(String limit) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("limit", limit));
			result = HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_RANK, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getJingJiReward(String token) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_REWARD, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Identifies the user by uid rather than by token.
	 */
	public JSONObject getActData(String uid) {
		JSONObject result = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();

			params.add(new BasicNameValuePair("uid", uid));
			result = HttpClientUtil.postJSON(URLConfig.URL_GET_ACTDATA, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCommonData(String data) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();
			// The address is SERVER_ROOT with data appended as is; data "a/b" posts to SERVER_ROOT
			// + "a/b". No separator is inserted, so the caller supplies any slash that is needed.
			result = HttpClientUtil.postString(URLConfig.SERVER_ROOT + data, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCollectionData() {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();
			result = HttpClientUtil.postString(URLConfig.URL_GET_COLLECTIONDATA, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * type is forwarded as given; the raw body is returned.
	 */
	public String addRewards(String token, String type) {
		String result = "";
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("type", type));
			result = HttpClientUtil.postString(URLConfig.URL_ADD_REWARDS, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Generic call: methodKey picks the path under SERVER_ROOT and methodValue supplies extra
	 * fields. For example, methodKey "u/x" with methodValue {"lv":"3"} posts the basic parameters,
	 * token and lv=3 to SERVER_ROOT + "u/x".
	 */
	public String commonMethod(String methodKey, String methodValue, String token) {
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			// methodValue is a JSON object whose entries become extra POST parameters
			if (!"".equals(methodValue)) {
				// methodValue must be the text of a JSON object. An array or any other text throws
				// here, and the method then returns "". On Android, names() returns null for "{}",
				// so an empty object adds no extra parameters.
				JSONObject paramJson = new JSONObject(methodValue);
				JSONArray jsonArr = paramJson.names();
				int len = jsonArr == null ? 0 : jsonArr.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						String key = jsonArr.getString(i);
						// Values are read with getString and sent as text. A key already in the
						// list, including "token", is appended again rather than replacing the
						// earlier pair.
						String value = paramJson.getString(key);
						params.add(new BasicNameValuePair(key, value));
					}
				}
			}
			// Returns from inside the try, so the trailing return "" is reached only after an
			// exception.
			return HttpClientUtil.postString(URLConfig.SERVER_ROOT + methodKey, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 保存游戏存档
	 * 
	 * @param gameData
	 * @return
	 */
	public String gameArchive(String gameData) {
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("data", gameData));
			// The token comes from SdkAPI.getToken() at call time rather than from an argument, so
			// it is whatever that returns when the archive is sent.
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GAME_ARCHIVE, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取游戏玩家信息
	 * 
	 * @param count
	 * @param score
	 * @return
	 */
	public String getPvpUserList(String count, String score) {
		// count and score are forwarded as text, with the token again from SdkAPI.
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("count", count));
			paramList.add(new BasicNameValuePair("score", score));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GET_PVP_USERLIST, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取游戏玩家信息
	 * 
	 * @param fuid
	 * @return
	 */
	public String getPvpUserData(String fuid) {
		// Looks up one player by fuid, with the token taken from SdkAPI.
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("fuid", fuid));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GET_PVP_USERDATA, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 向服务器发送游戏分数
	 * 
	 * @param count
	 * @param score
	 * @param result
	 * @return
	 */
	public String addPvpScore(String count, String score, String result) {
		// The local is named back because the parameter result is the match outcome being sent.
		String back = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("count", count));
			paramList.add(new BasicNameValuePair("score", score));
			paramList.add(new BasicNameValuePair("result", result));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			back = HttpClientUtil.postString(URLConfig.URL_ADD_PVP_SCORE, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	/**
	 * 获取排行榜
	 * 
	 * @param offset
	 * @param limit
	 * @return
	 */
	public String getPvpRank(String offset, String limit) {
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			// These two names start with a capital letter, unlike the lowercase limit in
			// getJingJiRank. Keep the exact case, since the names are sent as written.
			paramList.add(new BasicNameValuePair("Offset", offset));
			paramList.add(new BasicNameValuePair("Limit", limit));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GET_PVP_RANK, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取游戏pve模式数据
	 * 
	 * @return
	 */
	public String gamePveInit() {
		// Sends only the basic parameters and the SdkAPI token; addGamePve below posts the same
		// list to a different address.
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GAME_PVE_INIT, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 添加游戏pve模式记录
	 * 
	 * @return
	 */
	public String addGamePve() {
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_ADD_GAME_PVE, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 游戏pve模式分数统计
	 * 
	 * @return
	 */
	public String addPveScore(String count, String time, String score, String maxScore, String force) {
		String back = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			// All five values are forwarded as given, in the order listed, followed by the SdkAPI
			// token.
			paramList.add(new BasicNameValuePair("count", count));
			paramList.add(new BasicNameValuePair("time", time));
			paramList.add(new BasicNameValuePair("score", score));
			paramList.add(new BasicNameValuePair("maxScore", maxScore));
			paramList.add(new BasicNameValuePair("force", force));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			back = HttpClientUtil.postString(URLConfig.URL_ADD_PVE_SCORE, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	/**
	 * 获取排行榜
	 * 
	 * @param offset
	 * @param limit
	 * @return
	 */
	public String getPveRank(String offset, String limit) {
		String result = "";
		try {
			List<BasicNameValuePair> paramList = getBasicParams();
			// Capitalized names again, matching getPvpRank.
			paramList.add(new BasicNameValuePair("Offset", offset));
			paramList.add(new BasicNameValuePair("Limit", limit));
			paramList.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			result = HttpClientUtil.postString(URLConfig.URL_GET_PVE_RANK, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
