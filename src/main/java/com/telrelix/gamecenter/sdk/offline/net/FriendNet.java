/*
 * Builds form-parameter POST requests for logging in, registering, saving data and managing
 * friends, and sends each one through HttpClientUtil.postJSON. Each call starts from the parameter
 * list that BaseNet's getBasicParams supplies and then adds its own fields. The account calls go
 * through postAccount, which turns the reply into a Protocol. That Protocol holds a head parsed by
 * BaseNet and, when the head status is above zero, an Account body filled in by
 * parseAccountFromJson. The friend and save-data calls return the raw reply JSON, or null when
 * building or posting throws.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;
import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendNet extends BaseNet {

	private static final String PARAM_TYPE = "type";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_TRACE = "trace";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_EXPIRED_TIME = "expired_time";

	private static final String PARAM_FRIENDS = "friends";
	private static final String PARAM_JOY_COIN = "coin";
	private static final String PARAM_ID = "id";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_HAS_SELECT_INFOS = "ziliao";

	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_USERS = "users";
	private static final String REG_TIME = "regTime";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_USER = "user";
	private static final String PARAM_FRIEND_UID = "friend_uid";
	private static final String PARAM_PROVINCE = "city";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String LOGIN_TIME = "time";
	private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
	private static final String LOGIN_TYPE = "loginType";
	/**
	 * Fallback result shared across calls. quickReg and the exception path of postAccount replace
	 * it with a fresh Protocol. postAccount also returns it when the reply is null, so a caller
	 * may receive an object that an earlier call left behind, or null if nothing has set it yet.
	 */
	private Protocol<Account> protocol = null;

	public FriendNet(Context context) {
		super(context);
	}

	// 登录
	public Protocol<Account> login(String username, String password) {
		// The MD5 digest from Tools.MD5 is sent in place of the password, and the basic params are
		// built for URL_LOGIN, the same URL the post goes to. Any exception returns null rather
		// than an empty Protocol.
		try {
			List<BasicNameValuePair> params = super
					.getBasicParams(URLConfig.URL_LOGIN);
			params.add(new BasicNameValuePair(PARAM_USERNAME, username));
			params.add(new BasicNameValuePair(PARAM_PASSWORD, Tools
					.MD5(password)));

			return postAccount(URLConfig.URL_LOGIN, params, null);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	// 快速注册
	public Protocol<Account> quickReg() {
		try {
			List<BasicNameValuePair> params = super
					.getBasicParams(URLConfig.URL_REG);
			// Only the fixed type value 2 is added on top of the basic params; no username or
			// password is sent.
			params.add(new BasicNameValuePair(PARAM_TYPE, "2"));
			return postAccount(URLConfig.URL_REG, params, null);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		// Reached only when building or posting throws, so the caller gets a fresh Protocol with
		// nothing parsed into it instead of null.
		this.protocol = new Protocol<Account>();

		return this.protocol;
	}

	// 普通注册
	public ProtocolHead reg(String username, String password) {
		try {
			// Unlike login and quickReg, the basic params here are built without a URL argument,
			// and the password goes in exactly as passed, without Tools.MD5.
			List<BasicNameValuePair> params = super.getBasicParams();
			params.add(new BasicNameValuePair(PARAM_USERNAME, username));
			params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
			Protocol<Account> mAccount = postAccount(URLConfig.URL_REG, params,
					null);
			// Only the head is returned and the parsed Account body is dropped. Null comes back
			// when postAccount gives null or when the call throws.
			if (mAccount != null) {
				return mAccount.head;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Posts params to url and wraps the reply. jsonName names a nested object that holds the
	 * account fields; null or "" means the fields sit at the top level. For example, with jsonName
	 * "user" and status 1, the fields are read from the reply's "user" object. With status 0 or
	 * below, the Protocol has a head and no body. On an exception, the shared protocol field is
	 * reset to a fresh Protocol and returned.
	 */
	private Protocol<Account> postAccount(String url,
			List<BasicNameValuePair> params, String jsonName) {
		try {
			JSONObject resultJson = HttpClientUtil.postJSON(url, params);
			Log.d("debug", "login - result " + resultJson.toString());
			if (resultJson != null) {
				Protocol<Account> protocol = new Protocol<Account>();
				protocol.head = super.parseProtocolHead(resultJson);
				if (protocol.head != null) {
					if (protocol.head.status > 0) {
						protocol.body = parseAccountFromJson((jsonName == null || jsonName
								.equals("")) ? resultJson : resultJson
								.getJSONObject(jsonName));
					}
				}
				return protocol;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			this.protocol = new Protocol<Account>();
		}
		return this.protocol;
	}

	/**
	 * Copies each known key into a new Account only when that key is present, so absent keys leave
	 * the Account defaults. If both id and uid are present, id wins. A value that can't be read as
	 * the requested type aborts the whole parse and returns null. The exceptions are the ziliao
	 * and appList blocks, which catch their own errors and let parsing continue.
	 */
	private Account parseAccountFromJson(JSONObject json) {
		try {
			Account mAccount = new Account();
			if (json.has(PARAM_ID)) {
				mAccount.uid = json.getInt(PARAM_ID);
			} else if (json.has(PARAM_UID)) {
				mAccount.uid = json.getInt(PARAM_UID);
			}
			if (json.has(PARAM_USERNAME)) {
				mAccount.username = json.getString(PARAM_USERNAME);
			}
			if (json.has(PARAM_NICKNAME)) {
				mAccount.nickname = json.getString(PARAM_NICKNAME);
			}
			if (json.has(PARAM_USER_TYPE)) {
				mAccount.userType = json.getInt(PARAM_USER_TYPE);
			}
			if (json.has(PARAM_AVATAR)) {
				mAccount.avatar = json.getString(PARAM_AVATAR);
			}
			if (json.has(PARAM_JOY_COIN)) {
				mAccount.joyCoin = json.getLong(PARAM_JOY_COIN);
			}
			if (json.has(PARAM_SYSTEM_AVATAR)) {
				mAccount.systemAvatar = json.getInt(PARAM_SYSTEM_AVATAR);
			}
			if (json.has(PARAM_GENDER)) {
				mAccount.gender = json.getInt(PARAM_GENDER);
			}
			if (json.has(PARAM_TYPE)) {
				mAccount.type = json.getInt(PARAM_TYPE);
			}
			if (json.has(PARAM_PASSWORD)) {
				mAccount.password = json.getString(PARAM_PASSWORD);
			}
			if (json.has(PARAM_EMAIL)) {
				mAccount.email = json.getString(PARAM_EMAIL);
			}
			if (json.has(PARAM_HAS_SELECT_INFOS)) {
				// The list is created as soon as the key exists, so an empty or unreadable array
				// still gives an empty list rather than null. Any entry equal to "username" also
				// sets isUpdateUsername.
				mAccount.hasSelectInfos = new ArrayList<String>();
				try {
					JSONArray jsonInfos = json
							.getJSONArray(PARAM_HAS_SELECT_INFOS);
					if (jsonInfos != null && jsonInfos.length() > 0) {
						for (int i = 0; i < jsonInfos.length(); i++) {
							String line = jsonInfos.getString(i);
							if (line.equals(PARAM_USERNAME)) {
								mAccount.isUpdateUsername = true;
							}
							mAccount.hasSelectInfos.add(line);
						}
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
			}
			// Expiry is read only together with a token; an expired_time without a token is
			// ignored.
			if (json.has(PARAM_TOKEN)) {
				mAccount.token = new Token();
				mAccount.token.value = json.getString(PARAM_TOKEN);
				if (json.has(PARAM_EXPIRED_TIME)) {
					mAccount.token.expiredTime = json
							.getLong(PARAM_EXPIRED_TIME);
				}
			}
			if (json.has("online")) {
				// Any nonzero value counts as true, so 2 gives online just as 1 does. The gamebox
				// flag below follows the same rule.
				mAccount.isOnline = json.getInt("online") == 0 ? false : true;
			}

			if (json.has(PARAM_GAMEBOX_ONLINE)) {
				mAccount.isGameboxOnline = json.getInt(PARAM_GAMEBOX_ONLINE) == 0 ? false
						: true;
			}
			if (json.has("appname")) {
				mAccount.appName = json.getString("appname");
			}
			if (json.has("appList")) {
				// Each key is parsed as an int app id and each value is stored as its string form,
				// so {"12":"Foo"} maps 12 to "Foo". A non-numeric key throws and ends the loop,
				// keeping the entries already stored.
				mAccount.playedAppNams = new SparseArray<String>();
				try {
					JSONObject appListJson = json.getJSONObject("appList");
					Iterator<String> iterator = appListJson.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Object member = appListJson.get(key);
						int appId = Integer.parseInt(key);
						mAccount.playedAppNams
								.put(appId, member.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (json.has("score")) {
				mAccount.score = json.getInt("score");
			}
			if (json.has("autograph")) {
				mAccount.signature = json.getString("autograph");
			}
			if (json.has(PARAM_PROVINCE)) {
				// The city key is read as an int into province.
				mAccount.province = json.getInt(PARAM_PROVINCE);
			}
			if (json.has(REG_TIME)) {
				mAccount.regTime = json.getLong(REG_TIME);
				// Every parsed reply that carries regTime also overwrites the process-wide
				// Global.regTime.
				Global.regTime = json.getLong(REG_TIME);
			}

			if (json.has(LOGIN_TIME)) {
				mAccount.loginTime = json.getLong(LOGIN_TIME);
			}
			return mAccount;
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	public JSONObject saveData(String token, String jsonData) {
		JSONObject jObj = null;
		try {
			List<BasicNameValuePair> param = super.getBasicParams();
			param.add(new BasicNameValuePair(PARAM_TOKEN, token));
			// An empty jsonData leaves the data parameter out entirely. A null jsonData is not
			// equal to "", so it is added with a null value.
			if (!"".equals(jsonData)) {
				param.add(new BasicNameValuePair("data", jsonData));
			}
			jObj = HttpClientUtil.postJSON(URLConfig.URL_SAVE_DATA, param);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jObj;
	}

	/**
	 * 获取好友列表
	 * 
	 * @param appId
	 *            应用id
	 * @param uid
	 *            用户id
	 */
	public JSONObject getFriendList(String appId, String uid) {
		JSONObject Jobj = null;
		try {
			ArrayList<BasicNameValuePair> params = super.getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair(PARAM_UID, uid));
			// Returns the raw reply without checking its status, so callers must read the status
			// themselves; null means building or posting threw.
			Jobj = HttpClientUtil.postJSON(URLConfig.URL_GET_FRIENDS, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}

	/**
	 * 移除好友
	 * 
	 * @param appId
	 *            应用id
	 * @param uid
	 *            用户id
	 * @param uidF
	 *            好友id
	 */
	public JSONObject dropFriend(String appId, String uid, String uidF) {
		JSONObject Jobj = null;
		try {
			ArrayList<BasicNameValuePair> params = super.getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair(PARAM_UID, uid));
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, uidF));
			// Sends the same app_id, uid and friend_uid fields as addFriend and findFriend; only
			// the endpoint differs.
			Jobj = HttpClientUtil.postJSON(URLConfig.URL_DROP_FRIEND, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}

	/**
	 * 添加好友
	 * 
	 * @param appId
	 *            应用id
	 * @param uid
	 *            用户id
	 * @param uidF
	 *            好友id
	 */
	public JSONObject addFriend(String appId, String uid, String uidF) {
		JSONObject Jobj = null;
		try {
			ArrayList<BasicNameValuePair> params = super.getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair(PARAM_UID, uid));
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, uidF));

			// The returned JSON is unparsed, and null comes only from a thrown exception, so
			// callers must check for both.
			Jobj = HttpClientUtil.postJSON(URLConfig.URL_ADD_FRIEND, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}

	/**
	 * 查找好友
	 */
	public JSONObject findFriend(String appId, String uid, String uidF) {
		JSONObject Jobj = null;
		try {
			ArrayList<BasicNameValuePair> params = super.getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair(PARAM_UID, uid));
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, uidF));

			Jobj = HttpClientUtil.postJSON(URLConfig.URL_FIND_FRIENDS, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Jobj;
	}
}
