/*
 * Forwards game-center requests to PlanNet, mostly returning its raw response strings. It also
 * adds some local logic. It merges server user messages with a list stored in SharedPreferences to
 * count unread ones. It checks for installed packages from a server-sent list cached in
 * preferences, and classifies the launch by comparing stored app, channel and version values with
 * the current ones. getCheckApk's worker thread may download an icon and post it to a main-looper
 * Handler, which creates a launcher shortcut once. The worker thread and that Handler share the
 * shortCutName field.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneBiz {
	
	/**
	 * Results of getLoginType: 0 when app, channel and version match what is stored; 1 when only
	 * the version changed; 2 when the channel changed; 3 when nothing usable is stored or the
	 * appId differs.
	 */
	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private static final int FIRST_LOGIN_TYPE = 3;

	public Context mContext = null;
	/**
	 * Static and keyed by Context, so every PlaneBiz built on the same Context reuses the single
	 * Handler that getHandler created lazily for it.
	 */
	private static final HashMap<Context, Handler> handlers = new HashMap<Context, Handler>();
	/**
	 * Built once in the constructor and used by the forwarding methods through getAdList; most
	 * later methods construct their own PlanNet for each call instead.
	 */
	public PlanNet net = null;
	/**
	 * Message codes posted from the getCheckApk worker thread to the shortcut Handler.
	 */
	private static final int LOAD_IMG_FAILED = 0;
	private static final int LOAD_IMG_SUCCESS = 1;

	/**
	 * Written by the getCheckApk worker from the server's icon name and read on the main thread by
	 * the Handler; empty means fall back to the app_name string resource.
	 */
	private String shortCutName = "";

	public PlaneBiz(Context context) {
		mContext = context;
		net = new PlanNet(context);
	}

	/**
	 * Pass-through: the caller gets exactly what PlanNet returns, with no parsing or error
	 * handling here.
	 */
	public String getPlanData(String token) {
		return net.getPlanData(token);
	}

	public String getUserInfo(String token) {
		return net.getUserInfo(token);
	}

	public String writePlaneLog(String token, int id) {
		return net.writePlaneLog(token, id);
	}

	public String getActionData() {
		return net.getActionData();
	}

	public String birdAd() {
		return net.birdAd();
	}

	public String birdBigAd() {
		return net.birdBigAd();
	}

	public String getRecharge() {
		return net.getRecharge();
	}

	public String getLogInit() {
		return net.getLogInit();
	}

	public String getPacksList() {
		return net.getPacksList();
	}

	/**
	 * A non-null PackageInfo means installed; any exception, including the one thrown for an
	 * absent package, leaves the result false.
	 */
	public boolean isPackageInstalled(String packageName) {
		boolean bFound = false;
		try {
			if (mContext.getPackageManager().getPackageInfo(packageName, 0) != null) {
				bFound = true;
			}
		} catch (Exception e) {
		}
		return bFound;
	}

	public String getPacks(String token,String cdkey) {
		return net.getPacks(token,cdkey);
	}

	public String getCDKey(String token, String cdkey) {
		return net.getCDKey(token, cdkey);
	}

	/**
	 * CD key exchange with a partner key in place of the token, over the same getCDKey request.
	 */
	public String aiQiYi_GetCDKey(String key, String cdkey) {
		return net.getCDKey(key, cdkey);
	}

	public String getRate(String token, String score) {
		return net.getRate(token, score);
	}

	public String addRankData(String token, String score) {
		return net.addRankData(token, score);
	}
	public String addRankDataNew(String token, String score) {
		return net.addRankDataNew(token, score);
	}

	public String getAddRank(String token, String type) {
		return net.getAddRank(token, type);
	}

	public String putMyReward(String token, String phone) {
		return net.putMyReward(token, phone);
	}

	public String updateNickName(String token, String nickName) {
		return net.updateNickName(token, nickName);
	}

	public String getChannelId(String token) {
		return net.getChannelId(token);
	}

	public String getPuzzlePieces(String token) {
		return net.getPuzzlePieces(token);
	}

	public String addRechargeLog(String token, String score) {
		return net.addRechargeLog(token, score);
	}

	public String shareApp(String type) {
		return net.shareApp(type);
	}

	public String rechargeGoods(String token, String phone, String data) {
		return net.rechargeGoods(token, phone, data);
	}

	/**
	 * Fire-and-forget: whatever PlanNet does with the response is not passed back.
	 */
	public void locationXY(String token, double x, double y, String addr) {
		net.locationXY(token, x, y, addr);
	}

	public String addGoods(String token, String data) {
		return net.addGoods(token, data);
	}

	public String getScoreList(String token, String type) {
		return net.getScoreList(token, type);
	}

	public String addScoreByMc(String token, String data) {
		return net.addScoreByMc(token, data);
	}

	/**
	 * Returns the unread count over server and locally stored messages, and rewrites the stored
	 * list. Example: the server sends ids 1 and 2, both unread, giving 2. The store holds id 1 as
	 * read and id 5 as unread. Id 1 changes the count by 0 - 1, giving 1, and id 5 adds 1, giving
	 * 2.
	 */
	public int getUserMsgList(String token) {
		ArrayList<UserMsg> localList = new ArrayList<UserMsg>();
		ArrayList<UserMsg> netList = new ArrayList<UserMsg>();
		// Reads through Global.gameContext, not mContext, so that context must be set before this
		// is called.
		SharedPreferences spf = Global.gameContext.getSharedPreferences(
				"user_msg_file", Context.MODE_PRIVATE);
		int msgAccount = 0;
		try {
			// If the request fails or the status is not 1, netList stays empty and only the stored
			// messages are counted.
			JSONObject json = net.getUserMsgList(token);
			if (json != null && json.has("status")) {
				int status = json.getInt("status");
				if (status == 1) {
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						UserMsg userMsg = new UserMsg(jsonObject);
						// The count uses the server's isRead; the stored flag copied onto the same
						// message below corrects it.
						if (userMsg.isRead == 0) {
							msgAccount++;
						}
						netList.add(userMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// localList holds the same UserMsg objects as netList, so the isRead values copied below
		// are also what gets saved.
		localList.addAll(netList);
		ArrayList<UserMsg> readMsgList = new ArrayList<UserMsg>();
		try {
			String localValues = spf.getString("user_msg", "");
			if (!"".equals(localValues)) {
				JSONArray array = new JSONArray(localValues);
				for (int i = 0; i < array.length(); i++) {
					// isSame stays true only when no server message has this id.
					boolean isSame = true;

					JSONObject json = array.getJSONObject(i);
					UserMsg userMsg = new UserMsg(json);
					for (int j = 0; j < netList.size(); j++) {
						if (userMsg.id == netList.get(j).id) {
							// Replaces the server's unread contribution with the stored one:
							// stored read over server unread gives -1, stored unread over server
							// read gives +1, and matching flags give 0.
							msgAccount += (userMsg.isRead == 0 ? 1 : 0) - (netList.get(j).isRead == 0 ? 1 : 0);
							netList.get(j).isRead = userMsg.isRead;
							isSame = false;
						}
					}
					// Messages only stored locally are kept; unread ones add to the count, and
					// read ones become candidates for trimming.
					if (isSame) {
						if (userMsg.isRead == 0) {
							msgAccount++;
						} else {
							readMsgList.add(userMsg);
						}
						localList.add(userMsg);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once the merged list reaches 10 entries, the locally-only read messages are removed
		// before saving; messages returned by the server are not in readMsgList.
		if (localList.size() >= 10) {
			for (UserMsg msg : readMsgList) {
				localList.remove(msg);
			}
		}
		Editor edit = spf.edit();
		// Saved even when the network call failed, so stored messages carry over to the next call.
		edit.putString("user_msg", new UserMsg().toJson(localList));
		edit.commit();
		return msgAccount;

	}

	public String getPkUserCount(String token) {
		return net.getPkUserCount(token);
	}

	public String pkBaomin(String token, String type) {
		return net.pkBaomin(token, type);
	}

	public String addPkScore(String token, String score) {
		return net.addPkScore(token, score);
	}

	public String getModelConfig(String token, String type) {
		return net.getModelConfig(token, type);
	}

	/**
	 * Returns null when the request throws, the status is not 1 or data is absent; otherwise it
	 * returns the data array itself.
	 */
	public JSONArray getAdList() {
		JSONArray ret = null;
		try {
			JSONObject json = net.getAdList();
			if (json != null && json.has("status")) {
				int status = json.getInt("status");
				if (status == 1 && json.has("data")) {
					ret = json.getJSONArray("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses a fresh PlanNet, not the field; any exception turns into a null result.
	 */
	public JSONObject getGameInfo(String token, String uid) {
		JSONObject ret = null;
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.getGameInfo(token, uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public JSONObject updateLevel(String token, int level) {
		JSONObject ret = null;
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.updateLevel(token, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public JSONObject updateVip(String token, int vip) {
		JSONObject ret = null;
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.updateVip(token, vip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the cached package list before starting the refresh thread, so the answer comes from
	 * the list saved by an earlier call, and a fresh install returns false on its first call. It
	 * returns true at the first listed package found installed.
	 */
	public boolean getCheckApk() {
		boolean ret = false;
		final SharedPreferences sp = Global.gameContext.getSharedPreferences(
				"abcdefg", Context.MODE_PRIVATE);
		String apks = sp.getString("aaaaaaaa", "");
		// The worker thread also stores the "singing" and "noChannel" arrays, hands the memory
		// switch (clearM, clearT) to MemoryCleanBiz, and it may trigger the one-time shortcut.
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				JSONArray array = null;
				try {
					PlanNet pNet = new PlanNet(mContext);
					json = pNet.getCheckApk();
					if (json != null && json.has("status")) {
						int status = json.getInt("status");
						// Nothing is stored unless status is 1, and each array present is
						// committed as its JSON text under its own key.
						if (status == 1) {
							if (json.has("data")) {
								array = json.getJSONArray("data");
								Editor edit = sp.edit();
								edit.putString("aaaaaaaa", array.toString());
								edit.commit();
							}
							if (json.has("singing")) {
								array = json.getJSONArray("singing");
								Editor edit = sp.edit();
								edit.putString("bbbbbbbb", array.toString());
								edit.commit();
							}
							if (json.has("noChannel")) {
								array = json.getJSONArray("noChannel");
								Editor edit = sp.edit();
								edit.putString("cccccccc", array.toString());
								edit.commit();
							}

							if (json.has("switch")) {
								JSONObject switchJson = json
										.getJSONObject("switch");
								// Either value defaults to 0 when the switch object omits it.
								int clearM = 0, clearT = 0;
								if (switchJson.has("clearM")) {
									clearM = switchJson.getInt("clearM");
								}
								if (switchJson.has("clearT")) {
									clearT = switchJson.getInt("clearT");
								}
								MemoryCleanBiz.getInstance(mContext, clearM, clearT).run();
							}
							try {
								if (json.has("icon")) {
									SharedPreferences spf = mContext
											.getSharedPreferences(
													"short_cut_file",
													Context.MODE_PRIVATE);
									String value = spf.getString(
											"short_cut_key", "");
									// the shortcut is only created once
									if ("".equals(value)) {
										JSONObject iconJsonObject = json
												.getJSONObject("icon");
										int shortCutSwitch = iconJsonObject
												.getInt("switch");
										String shortCutIcon = iconJsonObject
												.getString("icon");
										shortCutName = iconJsonObject
												.getString("name");
										// The download runs here on the worker thread; only the
										// resulting Bitmap crosses to the main-looper Handler,
										// which builds the shortcut.
										if (shortCutSwitch == 1
												&& !"".equals(shortCutIcon)) {
											ImageDownloader downloader = new ImageDownloader(
													mContext);
											Bitmap mBitmap = downloader
													.getPic(shortCutIcon);
											if (mBitmap != null) {
												Message msg = new Message();
												msg.obj = mBitmap;
												msg.what = LOAD_IMG_SUCCESS;

												getHandler(mContext)
														.sendMessage(msg);
											} else {
												// The Handler ignores this message, so short_cut_key
												// stays empty and the next getCheckApk call tries
												// again.
												Message msg = new Message();
												msg.what = LOAD_IMG_FAILED;
												getHandler(mContext)
														.sendMessage(msg);
											}

										}

									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
		// An empty cache, such as on the first run, leaves the result false.
		if (!"".equals(apks)) {
			JSONArray array = null;
			try {
				array = new JSONArray(apks);
				for (int i = 0; i < array.length(); i++) {
					String apkName = array.getString(i);
					if (isPackageInstalled(apkName)) {
						ret = true;
						Log.e("debug", "检测手机装有====" + apkName);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The token comes from SdkAPI rather than a parameter, and any exception is swallowed with no
	 * result reported.
	 */
	public void addChenJiu(int score) {
		try {
			PlanNet net = new PlanNet(mContext);
			net.addChenJiu(SdkAPI.getToken(), score);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns an empty string when the request throws.
	 */
	public String getChenJiu() {
		String ret = "";
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.getChenJiu(SdkAPI.getToken());
		} catch (Exception e) {

		}
		return ret;
	}

	public String updateKeyValue(String key, String vlaue) {
		String ret = "";
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.updateKeyValue(key, vlaue, SdkAPI.getToken());
		} catch (Exception e) {

		}
		return ret;
	}

	public String setKeyValue(String key, String vlaue) {
		String ret = "";
		try {
			PlanNet net = new PlanNet(mContext);
			ret = net.setKeyValue(key, vlaue, SdkAPI.getToken());
		} catch (Exception e) {
			
		}
		return ret;
	}

	/**
	 * Example: the store holds appId 5, channel "a" and version 3, while the app now runs appId 5,
	 * channel "a" and version 4. That gives 1, and the new values are saved, so the next call
	 * returns 0. If anything throws, the result stays 0 and nothing is written.
	 */
	public int getLoginType() {
		int type = NORMAL_LOGIN_TYPE;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(
					"login_type_file", Context.MODE_PRIVATE);
			int appId = sp.getInt("login_appid_key", 0);
			int versionCode = sp.getInt("login_versioncode_key", 0);
			String channelId = sp.getString("login_channelid_key", "");
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			int versionCode1 = info.versionCode;
			String channelId1 = Utils.getChannelId(mContext);
			int appId1 = Global.appId;
			// A zero or empty stored value means the store was never written, which counts as a
			// first login.
			if (appId == 0 || "".equals(channelId) || versionCode == 0 ) {
				type = FIRST_LOGIN_TYPE;
			} else if (appId == appId1 ) {
				if (channelId1.equals(channelId)) {
					if (versionCode1 == versionCode) {
						type = NORMAL_LOGIN_TYPE;
					} else {
						type = SAME_CHANNELID_UPDATE_TYPE;
					}
				} else {
					type = DIFFERENT_CHANNELID_UPDATE_TYPE;
				}
			} else {
				type = FIRST_LOGIN_TYPE;
			}
			
			// Only changed states are written back, so each change is reported by a single call.
			if (type != NORMAL_LOGIN_TYPE) {
				writeSharedPreferences(sp, appId1, versionCode1, channelId1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	private void writeSharedPreferences(SharedPreferences sp, int appId,
			int versionCode, String channelId) {
		// commit writes synchronously, so the next getLoginType call sees the new values.
		Editor editor = sp.edit();
		editor.putInt("login_appid_key", appId);
		editor.putInt("login_versioncode_key", versionCode);
		editor.putString("login_channelid_key", channelId);
		editor.commit();
	}
	
	/**
	 * From here on, each call builds its own PlanNet from mContext.
	 */
	public void addOnlineLog(String token, long loginTime) {
		new PlanNet(mContext).addOnlineLog(token, loginTime);
	}

	public String isSendShiWu(String gid,String data,String payLimit,int type,String token) {
		return new PlanNet(mContext).isSendShiWu(gid,data,payLimit,type,token);
	}

	public String activityConfig(String data,String payLimit,String token) {
		return new PlanNet(mContext).activityConfig(data, payLimit, token);
	}

	public JSONObject luckyWheelResult(String data, String payLimit, String token) {
		return new PlanNet(mContext).luckyWheelResult(data, payLimit, token);
	}

	public String getJingJiConfig(String token) {
		return new PlanNet(mContext).getJingJiConfig(token);
	}

	public String addJingJiScore(String token, String data) {
		return new PlanNet(mContext).addJingJiScore(token, data);
	}

	public String getJingJiRank(String limit) {
		return new PlanNet(mContext).getJingJiRank(limit);
	}

	public String getJingJiReward(String token) {
		return new PlanNet(mContext).getJingJiReward(token);
	}

	public String getCommonData(String data) {
		return new PlanNet(mContext).getCommonData(data);
	}

	public String getCollectionData() {
		return new PlanNet(mContext).getCollectionData();
	}

	public String addRewards(String token, String type) {
		return new PlanNet(mContext).addRewards(token, type);
	}

	public String commonMethod(String methodKey, String methodValue, String token) {
		return new PlanNet(mContext).commonMethod(methodKey, methodValue, token);
	}

	public String gameArchive(String gameData) {
		return new PlanNet(mContext).gameArchive(gameData);
	}

	public String getPvpUserList(String count,String score) {
		return new PlanNet(mContext).getPvpUserList(count, score);
	}

	public String getPvpUserData(String fuid) {
		return new PlanNet(mContext).getPvpUserData(fuid);
	}

	public String addPvpScore(String count, String score,String result) {
		return new PlanNet(mContext).addPvpScore(count, score,result);
	}

	public String getPvpRank(String offset, String limit) {
		return new PlanNet(mContext).getPvpRank(offset, limit);
	}

	public String gamePveInit() {
		return new PlanNet(mContext).gamePveInit();
	}

	public String addGamePve() {
		return new PlanNet(mContext).addGamePve();
	}

	public String addPveScore(String count, String time, String score, String maxScore, String force) {
		return new PlanNet(mContext).addPveScore(count, time, score, maxScore, force);
	}

	public String getPveRank(String offset, String limit) {
		return new PlanNet(mContext).getPveRank(offset, limit);
	}
	
	/**
	 * Each Handler runs on its Context's main looper, so handleMessage runs on the UI thread even
	 * though messages come from the worker. The anonymous Handler uses mContext and shortCutName
	 * of the PlaneBiz that created it, including when a later PlaneBiz on the same Context posts
	 * to it.
	 */
	private Handler getHandler(Context act) {
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LOAD_IMG_FAILED:
						break;
					case LOAD_IMG_SUCCESS:
						try {
							SharedPreferences spf = mContext
									.getSharedPreferences("short_cut_file",
											Context.MODE_PRIVATE);
							Editor edit = spf.edit();
							// The shortcut is marked done before it is built, so if building it
							// throws, getCheckApk does not attempt it again.
							edit.putString("short_cut_key", "true");
							edit.commit();
							Bitmap mBitmap = (Bitmap) msg.obj;
							// If app_name is missing, getId returns 0 and getString throws; the
							// catch below then skips the shortcut.
							if ("".equals(shortCutName)) {
								shortCutName = mContext
										.getString(getId("app_name", "string"));
							}
							// getMainActivity returns an empty name when no launcher activity
							// matches; Class.forName then throws and no shortcut is made.
							Class<?> cls = Class.forName(getMainActivity());
							addShortcut(mContext, shortCutName, cls, mBitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}

			};
			handlers.put(act, mHandler);
		}
		return mHandler;
	}

	/**
	 * Picks a factor from the screen's shorter side: 1000 or more gives 1.0, 720 to 999 gives 0.4,
	 * and below 720 gives 0.2. For example, 1080x1920 uses the width 1080 and gets 1.0, while
	 * 1280x720 uses the height 720 and gets 0.4.
	 */
	private float calc() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float limit = 1.0f;
		if (width < height) {
			if (width >= 1000) {
				limit = 1.0f;
			} else {
				if (width >= 720 && width < 1000) {
					limit = 0.4f;
				} else {
					limit = 0.2f;
				}
			}
		} else {
			if (height >= 1000) {
				limit = 1.0f;
			} else {
				if (height >= 720 && height < 1000) {
					limit = 0.4f;
				} else {
					limit = 0.2f;
				}
			}
		}
		return limit;
	}

	/**
	 * Returns the first launcher activity whose package equals this app's package, or an empty
	 * string if none matches or the query throws.
	 */
	private String getMainActivity() {
		String name = "";
		try {
			String packageName = mContext.getPackageName();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> mApps = mContext.getPackageManager()
					.queryIntentActivities(mainIntent, 0);
			for (int i = 0; i < mApps.size(); i++) {
				ResolveInfo info = mApps.get(i);
				String name1 = info.activityInfo.packageName;
				if (name1.equals(packageName)) {
					name = info.activityInfo.name;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource has this name and type.
	 */
	private int getId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

	/**
	 * Sends the legacy launcher INSTALL_SHORTCUT broadcast with duplicate set to false. The
	 * shortcut starts className as a MAIN/LAUNCHER activity, and its icon is the downloaded bitmap
	 * passed through SDKDrawableUtil with the calc factor.
	 */
	private void addShortcut(Context context, String name, Class<?> className,
			Bitmap bitmap) {
		final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);

		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		Bitmap result = SDKDrawableUtil.getInstance(mContext).getBitmap(bitmap,
				calc());
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, result);

		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.setClass(context, className);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
		context.sendBroadcast(addShortcutIntent);
	}

}
