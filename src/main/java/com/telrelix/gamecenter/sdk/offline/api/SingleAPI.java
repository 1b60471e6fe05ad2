/*
 * Connects a Unity game to the offline game-center SDK through static calls. initAPI stores the
 * Activity and ids in Global, where checkIsInit and every other method read them, and then logs in
 * on a background thread. The show* methods build a string parameter map and an optional Bundle.
 * They then go either through showWebView or showWebViewNotFullScreen to openUrl, which starts
 * BrowserActivity, or through showWebViewByDialog to openUrlWithDialog, which shows
 * NewBrowserDialog on the UI thread. The data methods read the current account's token and call a
 * biz class on the caller's thread. They return the text and, when given a callback name, also
 * send a result to the Unity object "SDKLinkUI", a {status, data} envelope except where the raw
 * result is forwarded.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameLogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ScoreBiz;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.listener.SDKCallback;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.App;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.AppNet;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserActivity;
import com.telrelix.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 单机api类
 */
public class SingleAPI {

	/**
	 * Status codes written under PARAM_STATUS by getJsonString. Failures are negative and success
	 * is 1.
	 */
	public static final int STATUS_NET_ERROR = -1;
	/** 还没有登录 */
	public static final int STATUS_NOT_LOGIN = -2;
	public static final int STATUS_OTHER = -3;
	public static final int STATUS_SUCCESS = 1;

	/**
	 * Unity method on the "SDKLinkUI" object that sendCommitResult always targets.
	 */
	public static final String CALL_BACK_COMMIT_SCORE_NAME = "commitScoreCallback";
	public static final String CALL_BACK_ON_CLICK_AD = "StartPromotActivity";
	public static final String CALL_BACK_QUICK_GET_AWARD = "AddItem";
	
	/**
	 * Keys of the JSON envelope that getJsonString builds for every callback.
	 */
	public static final String PARAM_DATA = "data";
	public static final String PARAM_STATUS = "status";

	/**
	 * 初始化SDK 等
	 * 
	 * @param context
	 *            当前游戏的context
	 * @param appId
	 *            游戏id
	 * @param type
	 *            类型
	 */
	public static void initAPI(Activity context, int appId, int type) {
		// checkIsInit only tests this field, so this assignment is what enables every guarded
		// method. It must be an Activity for openUrlWithDialog to show anything.
		Global.gameContext = context;
		Global.appId = appId;
		// The same id is stored as both appId and gameId.
		Global.gameId = appId;
		Global.type = type;
		PlayerConfig.saveLastLoginTime(context, System.currentTimeMillis());
		// The login runs off the calling thread so initAPI returns at once. The Protocol that
		// fastLogin returns is discarded here.
		new Thread() {
			@Override
			public void run() {
				fastLogin();
			}
		}.start();
	}

	/**
	 * 注册回调
	 */
	public static void registerCallback(SDKCallback mySdkCallback) {
		// Only one callback is held, so a later registration replaces the earlier one.
		Global.sdkCallback = mySdkCallback;
	}

	/**
	 * Returns null before initAPI. Otherwise it returns AccountBiz's result, computed on the
	 * caller's thread.
	 */
	public static Protocol<Account> fastLogin() {
		Protocol<Account> result = null;
		if (checkIsInit()) {
			AccountBiz bz = new AccountBiz(Global.gameContext);
			result = bz.fastLogin(null, null);
		}
		return result;
	}

	/**
	 * 进入聚盟
	 */
	public static void enterCommunity() {

	}

	/**
	 * 首页的分享
	 */
	public static void showSharePage(int score) {
		if (checkIsInit()) {
			HashMap<String, String> param = new HashMap<String, String>();
			// The score travels as a string entry in the page's param_key/param_values extras.
			param.put("score", String.valueOf(score));
			showWebView(URLConfig.URL_SHARE_PAGE, param);
		}
	}

	public static void showAwardPage(int type) {
		if (checkIsInit()) {
			// The title reaches the browser through the home_page_title Bundle key, and the page
			// opens without full_screen.
			String home_page_title = Res.getString(Global.gameContext, "web_title_prize"); // 奖励
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", String.valueOf(type));
			Bundle params = new Bundle();
			params.putString("home_page_title", home_page_title);
			showWebViewNotFullScreen(URLConfig.WIEW_PRIZE_URL, param, params);
		}
	}
	
	/**
	 * 显示战争排行榜页面
	 * @param type 页面类型
	 * @param callbackName 回调函数
	 */
	public static void showWarRankPage(int type, String callbackName) {
		// There is no checkIsInit guard, so initAPI must already have set Global.gameContext,
		// which openUrl uses directly.
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("type", String.valueOf(type));
		// A null bundle makes openUrl skip putExtras, leaving only the url, params and full-screen
		// flag.
		Bundle bundle = null;
		
		showWebView(URLConfig.URL_WAR_TOP_PAGE, param, bundle);
	}
	
	public static void showItemDetailPage(String data, String callbackName) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("data", data);
		Bundle bundle = new Bundle();
		// is_show_default and default_page_url are set as a pair, the way the showWebViewByDialog
		// docs require.
		bundle.putBoolean("is_show_default", true);
		bundle.putString("default_page_url", "award/shiwu.html");
		showWebView(URLConfig.URL_WAR_ITEM, param, bundle);
	}

	/**
	 * 显示活动页面
	 */
	public static void showActivityPage() {
		if (checkIsInit()) {
			String home_page_title = Res.getString(Global.gameContext, "web_title_prize"); // 奖励
			Bundle params = new Bundle();
			params.putString("home_page_title", home_page_title);
			// Opens the same prize URL as showAwardPage but with no type parameter.
			showWebViewNotFullScreen(URLConfig.WIEW_PRIZE_URL, null , params);
		}
	}

	/**
	 * 根据活动类型,显示某一个活动的详情
	 * 
	 * @param type
	 *            型号
	 */
	public static void showPlaneActivityDetailPage(int type) {
		if (checkIsInit()) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", String.valueOf(type));
			showWebView(URLConfig.URL_ACTIVITY_DETAIL_PAGE, param);
		}
	}

	/**
	 * 显示活动列表页面
	 */
	public static void showPlaneActivityPage() {
		if (checkIsInit()) {
			// A null map means openUrl adds no param_key or param_values extras.
			showWebView(URLConfig.URL_ACTIVITY_PAGE, null);
		}
	}

	/**
	 * @已经弃用
	 */
	@Deprecated
	public static void uploadAvatarFromWeb() {
		if (checkIsInit()) {
			HashMap<String, String> param = new HashMap<String, String>();
			// An empty map is treated by openUrl exactly like null.
			showWebView(URLConfig.URL_SHOW_SELECT_AVATAR, param);
		}
	}

	/**
	 * 个人中心
	 */
	public static void showPersonalPage() {
		// The personal page is the deprecated avatar page, so it shares that method's init guard.
		uploadAvatarFromWeb();
	}

	/**
	 * 显示排行榜
	 * 
	 */
	public static void showRankPage() {
		if (checkIsInit()) {
			String home_page_title = Res.getString(Global.gameContext, "web_title_rank"); // 排名
			Bundle params = new Bundle();
			params.putString("home_page_title", home_page_title);
			showWebViewNotFullScreen(URLConfig.VIEW_SCORE_URL, null, params);
		}
	}

	/**
	 * 获取排名信息，地区取当前帐号所在的省
	 * 
	 * @param rtype
	 *            排名类型
	 * @param limit
	 *            列表长度
	 * @param callbackName
	 *            回调函数
	 */
	public static String getRankData(final int rtype, final int limit,
			final String callbackName) {
		String result = "";
		// Before init this returns "" and sends no Unity message, even when callbackName is set.
		if (!checkIsInit()) {
			return result;
		}
		Account account = AccountAPI.getCurrentAccount();
		// Province stays 0 when no account exists; the overload then handles the not-logged-in
		// reply.
		int province = 0;
		if (account != null) {
			province = account.province;
		}
		result = getRankData(province, rtype, limit, callbackName);
		return result;
	}

	public static String getCurrentAccountJson() {
		return AccountAPI.getCurrentAccountJson();
	}

	/**
	 * 获取排名信息
	 * 
	 * @param province
	 *            帐号所在地区
	 * @param rtype
	 *            排名类型
	 * @param limit
	 *            列表长度
	 * @param callbackName
	 *            回调函数
	 */
	public static String getRankData(final int province, final int rtype,
			final int limit, final String callbackName) {
		String result = "";
		if (!checkIsInit()) {
			return result;
		}
		// ScoreBiz is created before the account check even though only the logged-in path uses
		// it.
		ScoreBiz bz = new ScoreBiz(Global.gameContext);
			Account ac = AccountAPI.getCurrentAccount();
		// With no account, a background fast login is started so that a later call can succeed.
		// This call answers immediately instead of waiting for it.
		if (ac == null) {
			new Thread() {
				@Override
				public void run() {
					new AccountBiz(Global.gameContext).fastLogin(null, null);
				}
			}.start();
			int status = STATUS_OTHER;
			String msg = "";
			// 还没有账号信息或者token
			if (SysCaller.isNetWorking(Global.gameContext)) {
				status = STATUS_NOT_LOGIN;
				msg = "not login";
			} else {
				status = STATUS_NET_ERROR;
				msg = "net error";
			}
			// A null callbackName sends nothing to Unity, so the caller only sees the returned "".
			if (callbackName != null) {
				sendMessageToUnity(callbackName, getJsonString(status, msg));
			}
			return result;
		}
		Token token = ac.token;
		// The rank request runs on the caller's thread, so this method blocks until ScoreBiz
		// returns.
		ProtocolHead p = bz.getRankData(token, province, rtype, limit);

		int status = STATUS_OTHER;
		String msg = "";
		// Success needs p.status > 0 and then reports 1. On failure, msg is replaced by "not
		// login" or "net error", so a failed response body never reaches Unity even though it is
		// still returned below.
		if (p != null && p.status > 0) {
			status = 1;
			msg = p.msg;
		} else {
			if (SysCaller.isNetWorking(Global.gameContext)) {
				status = STATUS_NOT_LOGIN;
				msg = "not login";
			} else {
				status = STATUS_NET_ERROR;
				msg = "net error";
			}
		}
		if (p != null) {
			try {
				// Parses the body only to log the rank list length. A body without a "rank" array
				// throws JSONException, which is logged and ignored.
				JSONObject jsonO = new JSONObject(p.msg);
				JSONArray arr = jsonO.getJSONArray("rank");
				com.telrelix.gamecenter.sdk.offline.utils.Log.e("debug", "length "
						+ arr.length());
			} catch (JSONException e) {
				Log.printStackTrace(e);
			}
		}

		if (callbackName != null) {
			sendMessageToUnity(callbackName, getJsonString(status, msg));
		} else {
			// With no callback, the envelope is built only for logging. For example, a failure
			// gives {"status":-2,"data":"not login"}; since data is a string, getJSONObject throws
			// and the exception is logged.
			String temp = getJsonString(status, msg);
			try {
				JSONObject jsonO = new JSONObject(temp);
				JSONArray arr = jsonO.getJSONObject(PARAM_DATA).getJSONArray("rank");
				com.telrelix.gamecenter.sdk.offline.utils.Log.e("debug",
						"length " + arr.length());
			} catch (JSONException e) {
				Log.printStackTrace(e);
			}
		}

		// The raw body is returned whatever the status, or "" when ScoreBiz returned null.
		result = p != null ? p.msg : "";
		return result;
	}

	/**
	 * 提交使用了的分数 如：游戏开始需要消耗10的分数来开始游戏，用户可能手动关闭了游戏，或强制杀死应用进程，支出扣除的需要返回给玩家点数，需要使用该方法 当然如果没有在游戏中保持分数，那么就不需要此方法
	 * 
	 * 
	 * 该方法不走回调
	 * 
	 * @param consumeScores
	 *            消耗的分数
	 */
	public static void commitConsumeScore(String consumeScores) {
		// Before init nothing happens, and no callback is sent in any branch.
		if (checkIsInit()) {
			Account ac = AccountAPI.getCurrentAccount();
			if (ac != null) {
				Token token = ac.token;
				// consumeCoin runs on the caller's thread, and its outcome is neither returned nor
				// reported.
				if (token != null) {
					new ScoreBiz(Global.gameContext).consumeCoin(token,
							consumeScores);
				}

			} else {
				// Without an account this only starts a background quickReg; the scores given to
				// this call are not committed.
				new Thread() {
					@Override
					public void run() {
						new AccountBiz(Global.gameContext).quickReg();
					}
				}.start();
			}
		}
	}

	/**
	 * 获取军机数据
	 * @param callbackName 回调函数
	 * @return 军机json数据
	 */
	public static String getPlanData(String callbackName) {
		String result;
		// These locals shadow the class constants with the same values.
		final int STATUS_NET_ERROR = -1;
		final int STATUS_OTHER = -3;
		// There is no checkIsInit guard here, so this relies on initAPI having run.
		Account account = AccountAPI.getCurrentAccount();
		if (account != null) {
			String selectorToken = account.token.value;
			result = new PlaneBiz(Global.gameContext).getPlanData(selectorToken);
			// A non-empty result is sent to Unity as is, not wrapped in the envelope. A null or
			// empty result sends {"status":-3,"data":""} instead.
			if (result != null && !"".equals(result) ) {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, result);
				}
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, getJsonString(STATUS_OTHER, ""));
				}
			}
		} else {
			// 还没有账号信息或者token
			String msg;
			int status;
			// Unlike getRankData, a reachable network with no account reports -3 with empty data,
			// not -2.
			if (SysCaller.isNetWorking(Global.gameContext)) {
				status = STATUS_OTHER;
				msg = "";
			} else {
				status = STATUS_NET_ERROR;
				msg = "net error";
			}
			if (callbackName != null) {
				sendMessageToUnity(callbackName, getJsonString(status, msg));
			}
			
			// The no-account path returns "". The account path returns PlaneBiz's value, which may
			// be null.
			result = "";
		}
		return result;
	}

	/**
	 * 更多游戏
	 * 传入url时在浏览器中打开，否则打开或下载游戏盒子
	 */
	public static void showMoreGame(String... url) {
		if (checkIsInit()) {
			Context context = Global.gameContext;
			// With no url arguments it takes the game box path; otherwise only url[0] is used and
			// any further arguments are ignored.
			if (url == null || url.length == 0) {
				String packageName = Global.GAMEBOX_PKG_NAME;

				if (SysCaller.isInstall(context, packageName)) {
					// If the box is installed and already running, nothing is done.
					if (!Tools.isAppRunning(context, packageName)) {
						SysCaller.openApp(packageName, context);
					}
				} else {
					// App info cached under 1100 is used directly. Otherwise it is fetched on a
					// background thread, cached and then downloaded; a null fetch ends silently.
					App app = Global.apps.get(1100);
					if (app != null) {
						downloadApp(context, app);
					} else {
						// 未安装状态，此时请求云端游戏盒子信息
						new Thread() {
							@Override
							public void run() {
								AppNet net = new AppNet(Global.gameContext);
								App app = net.getAppInfo(1100);
								if (app != null) {
									Global.apps.put(1100, app);
									downloadApp(Global.gameContext, app);
								}
							}
						}.start();
					}
				}
				
			} else {
				// Opened from Global.gameContext with a localized title and no full_screen extra.
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("home_page_url", url[0]);
				intent.putExtra("home_page_title",
						Res.getString(context, "lab_more_game"));
				context.startActivity(intent);
			}
		}
	}

	private static void downloadApp(Context context, App app) {
		if (app != null) {
			// The Play Store is used only when downType is 2, Google Play is present and
			// googlePlayUrl is non-null. Every other case opens downUrl in the web browser.
			if (app.downType == 2
					&& SysCaller.hasGooglePlay(context)
					&& app.googlePlayUrl != null) {
				Tools.openGooglePlay(context, app.googlePlayUrl);
			} else {
				SysCaller.callWebBrowser(context, app.downUrl);
			}
		}
	}
	
	@Deprecated
	/**
	 * 将抛弃
	 */
	public static void viewScoreDetail() {
		// Does the same as showRankPage.
		if (checkIsInit()) {
			String home_page_title = Res.getString(Global.gameContext, "web_title_rank"); //排名
			Bundle params = new Bundle();
			params.putString("home_page_title", home_page_title); 
			showWebViewNotFullScreen(URLConfig.VIEW_SCORE_URL, null, params);
		}
	}
	
	/**
	 * 我的战队
	 */
	public static void showMyTeam() {
		// No init guard here; a null map means no URL parameters.
		showWebView(URLConfig.VIEW_MY_TEAM_URL, null);
	}
	/**
	 * 显示战队详情
	 */
	public static void showTeamDetail(int war_id) {
		String url = URLConfig.VIEW_TEAM_URL;
		HashMap<String, String> param = new HashMap<String, String>();
		// war_id is passed as a string URL parameter.
		param.put("war_id", String.valueOf(war_id));
		showWebView(url, param);
	}
	
	/**
	 * 奖励界面
	 */
	public static void showGetAwardPage() {
		// Opens full screen without parameters or bundle.
		String url = URLConfig.URL_GET_AWARD;
		showWebView(url, null);
	}
	
	/**
	 * 显示奖励详情
	 * @param type  型号
	 */
	public static void showAwardDetailPage(int type) {
		String url = URLConfig.URL_AWARD_DETAIL_PAGE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", String.valueOf(type));
		// A null bundle means only the type parameter and the full-screen flag are sent.
		Bundle bundle = null;
		showWebView(url, param, bundle);
	}

	/**
	 * 以对话框打开url，不带退出按钮
	 * 
	 * @param url
	 *            打开的url
	 * @param param
	 *            携带url携带的参数
	 */
	private static void openUrlWithDialog(final String url,
			final HashMap<String, String> param, final Bundle bundle) {
		// The dialog opens without an exit button.
		openUrlWithDialog(url, param, bundle, false);
	}
	
	/**
	 * 以对话框打开url
	 * 
	 * @param url
	 *            打开的url
	 * @param param
	 *            携带url携带的参数
	 * @param isNeedExitButton
	 *            是否需要退出按钮
	 */
	private static void openUrlWithDialog(final String url,
			final HashMap<String, String> param, final Bundle bundle, boolean isNeedExitButton ) {
		final Context context = Global.gameContext;
		// The intent has no target class; NewBrowserDialog reads its extras.
		Intent intent = new Intent();

		// Copies the map into two parallel lists so that keys and values stay index-aligned. Pairs
		// with a null value are dropped from both lists together. For example,
		// {"type":"3","x":null} gives param_key [type] and param_values [3].
		if (param != null && !param.isEmpty()) {
			HashMap<String, String> _data = param;
			ArrayList<String> key_strings = new ArrayList<String>();
			ArrayList<String> values_strings = new ArrayList<String>();
			Iterator<String> iter = _data.keySet().iterator();
			String key = null;
			if (iter != null) {
				while (iter.hasNext()) {
					try {
						key = iter.next();
						String value = _data.get(key);
						if (key != null && value != null) {
							key_strings.add(key);
							values_strings.add(value);
						}
					} catch (Exception e) {
						Log.e("debug", e.toString());
					}
				}
			}
			// The extras are added only when at least one pair survived the filtering.
			if (key_strings.size() > 0 && values_strings.size() > 0) {
				intent.putStringArrayListExtra("param_key", key_strings);
				intent.putStringArrayListExtra("param_values", values_strings);
			}
		}

		// The bundle is applied after the url, so a home_page_url key inside the bundle overrides
		// the url argument.
		intent.putExtra("home_page_url", url);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The dialog is created on the UI thread because callers may be on a background thread. A
		// context that is not an Activity shows nothing.
		if (context instanceof Activity) {
			// Copied into a final local so the anonymous Runnable can capture it.
			final boolean isTrue = isNeedExitButton;
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new NewBrowserDialog(context, intent, isTrue).show();
				}
			});
		}
	}
	/**
	 * 打开url
	 * 
	 * @param url
	 *            打开的url
	 * @param param
	 *            携带url携带的参数
	 */
	private static void openUrl(final String url,
			final HashMap<String, String> param, final Bundle bundle, boolean isFullScreen) {
		final Context context = Global.gameContext;
		Intent intent = new Intent(context, BrowserActivity.class);
		// The bundle is merged later, so a "screen" key in it overrides this flag.
		if (isFullScreen) {
			intent.putExtra("screen", "full_screen");
		}
		// Uses the same parallel-list copying as openUrlWithDialog, and the browser pairs
		// param_key and param_values by index.
		if (param != null && !param.isEmpty()) {
			HashMap<String, String> _data = param;
			ArrayList<String> key_strings = new ArrayList<String>();
			ArrayList<String> values_strings = new ArrayList<String>();
			Iterator<String> iter = _data.keySet().iterator();
			String key = null;
			if (iter != null) {
				while (iter.hasNext()) {
					try {
						key = iter.next();
						String value = _data.get(key);
						if (key != null && value != null) {
							key_strings.add(key);
							values_strings.add(value);
						}
					} catch (Exception e) {
						Log.e("debug", e.toString());
					}
				}
			}
			if (key_strings.size() > 0 && values_strings.size() > 0) {
				intent.putStringArrayListExtra("param_key", key_strings);
				intent.putStringArrayListExtra("param_values", values_strings);
			}
		}
		intent.putExtra("home_page_url", url);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		
		// Global.gameContext is the Activity given to initAPI, so no new-task flag is needed to
		// start the browser.
		context.startActivity(intent);

	}

	/**
	 * 是否已安装了聚盟游戏盒子
	 */
	public static boolean isInstallGamebox() {
		// Reads Global.gameContext without checking that initAPI has run.
		return SysCaller.isInstall(Global.gameContext, Global.GAMEBOX_PKG_NAME);
	}

	/**
	 * 下载聚盟游戏盒子
	 */
	public static void downloadGamebox() {
		if (checkIsInit()) {
			// Uses the same cached-or-fetch path as showMoreGame when the box is not installed.
			App app = Global.apps.get(1100);
			if (app != null) {
				downloadApp(Global.gameContext, app);
			} else {
				// 此时请求云端游戏盒子信息
				new Thread() {
					@Override
					public void run() {
						AppNet net = new AppNet(Global.gameContext);
						App app = net.getAppInfo(1100);
						if (app != null) {
							Global.apps.put(1100, app);
							downloadApp(Global.gameContext, app);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * 打开聚盟游戏盒子
	 */
	public static void openGamebox() {
		if (checkIsInit()) {
			// Opens the box by package name with no installed check, unlike showMoreGame.
			SysCaller.openApp(Global.GAMEBOX_PKG_NAME, Global.gameContext);
		}
	}

	/**
	 * 显示好友对话框
	 */
	public static void showFriendsDialog() {
		showWebView(URLConfig.VIEW_FRIEND_URL, null);
	}

	/**
	 * 显示添加好友对话框
	 */
	public static void showAddFriendPage() {
		showWebView(URLConfig.VIEW_ADD_FRIEND_URL, null);
	}

	/**
	 * 打开网页
	 * 
	 * @param url
	 *            ：请求的地址
	 * @param datas
	 *            ：参数
	 * @param bundles
	 *            web页面和网页插件的参数bundle
	 *            {"home_page_title":"","screen":"full_screen","is_show_default":true,"default_page_url":"award/tiyan.html"}
	 */
	public static void showWebView(String url, HashMap<String, String> datas, Bundle... bundles) {
		Bundle bundle = null;
		// Only the first bundle is used and any further ones are ignored; the page always opens
		// full screen.
		if (bundles != null && bundles.length > 0) {
			bundle = bundles[0];
		}
		openUrl(url, datas, bundle, true);

	}
	
	/**
	 * 通过对话框，打开网页
	 * 
	 * @param url
	 *            ：请求的地址
	 * @param datas
	 *            ：参数
	 * @param bundles
	 *            web页面和网页插件的参数bundle {"home_page_title":"xg-支付",
	 *            "screen":"full_screen" 在使用该参数,网页页面不包含标题栏，是全屏 "is_show_default":true 在使用 is_show_default
	 *            参数时才能使用
	 *            "default_page_url":"award/tiyan.html" 它和is_show_default一起时才能使用
	 *            "screen_orientation_portrait":true 竖屏 }
	 */
	public static void showWebViewByDialog(String url,
			HashMap<String, String> datas, Bundle... bundles) {
		Bundle bundle = null;
		if (bundles != null && bundles.length > 0) {
			bundle = bundles[0];
		}
		// This overload always opens the dialog without an exit button.
		openUrlWithDialog(url, datas, bundle);
	}
	
	/**
	 * 通过对话框，打开网页
	 * 
	 * @param url
	 *            ：请求的地址
	 * @param datas
	 *            ：参数
	 * @param isNeedExitButton
	 *            boolean 是否需要退出按钮
	 * @param bundles
	 *            web页面和网页插件的参数bundle {"home_page_title":"xg-支付",
	 *            "screen":"full_screen" 在使用该参数,网页页面不包含标题栏，是全屏 "is_show_default":true 在使用 is_show_default
	 *            参数时才能使用
	 *            "default_page_url":"award/tiyan.html" 它和is_show_default一起时才能使用
	 *            "screen_orientation_portrait":true 竖屏 }
	 */
	public static void showWebViewByDialog(String url,
			HashMap<String, String> datas, boolean isNeedExitButton, Bundle... bundles) {
		Bundle bundle = null;
		if (bundles != null && bundles.length > 0) {
			bundle = bundles[0];
		}
		// Same as the overload above, except that the caller decides whether the exit button
		// appears.
		openUrlWithDialog(url, datas, bundle, isNeedExitButton);
	}

	/**
	 * 打开网页
	 * 
	 * @param url
	 *            ：请求的地址
	 * @param datas
	 *            ：参数
	 * @param bundle
	 *            web页面和网页插件的参数bundle {"home_page_title":"xg-支付",
	 *            "is_show_default":true 在使用 is_show_default
	 *            参数时才能使用
	 *            "default_page_url":"award/tiyan.html" 它和is_show_default一起时才能使用
	 *            "screen_orientation_portrait":true 竖屏 }
	 */
	public static void showWebViewNotFullScreen(String url,
			HashMap<String, String> datas, Bundle bundle) {
		// The only difference from showWebView is the false full-screen flag, so no "screen" extra
		// is added.
		openUrl(url, datas, bundle, false);
	}

	/**
	 * 获取用户详情
	 * 
	 * @param callbackName
	 *            回调函数
	 */
	public static String getUserInfo(String callbackName) {
		String result;

		// Follows the same status rules as getPlanData: -3 for an empty result or for no account
		// while the network is up.
		final int STATUS_NET_ERROR = -1;
		final int STATUS_OTHER = -3;
		Account account = AccountAPI.getCurrentAccount();
		if (account != null) {
			String selectorToken = account.token.value;
			result = new PlaneBiz(Global.gameContext)
					.getUserInfo(selectorToken);
			// A non-empty user info string is forwarded raw; an empty or null one becomes the -3
			// envelope.
			if (result != null && !"".equals(result) ) {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, result);
				}
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, getJsonString(STATUS_OTHER, ""));
				}
			}
		} else {
			// 还没有账号信息或者token
			String msg;
			int status;
			if (SysCaller.isNetWorking(Global.gameContext)) {
				status = STATUS_OTHER;
				msg = "";
			} else {
				status = STATUS_NET_ERROR;
				msg = "net error";
			}
			if (callbackName != null) {
				sendMessageToUnity(callbackName, getJsonString(status, msg));
			} 
			
			// The no-account path returns "". The account path returns PlaneBiz's value, which may
			// be null.
			result = "";
		}
		return result;
	}
	
	private static boolean checkIsInit() {
		// Only the context is checked, so "initialised" does not mean logged in.
		return Global.gameContext != null;
	}

	/**
	 * 获取日志初始化信息
	 */
	public static String getLogInit() {
		// Uses Global.gameContext without checking that initAPI has run.
		return new GameLogBiz(Global.gameContext).getLogInit();
	}

	/**
	 * 发送日志信息
	 */
	public static boolean sendLog(String jsonData) {
		return new GameLogBiz(Global.gameContext).sendLog(jsonData);
	}
	

	/** 飞机大战写日志 */
	public static void sendLog(int score) {
		// Without an account, the log is written with an empty token.
		String token = "";
		Account ac = AccountAPI.getCurrentAccount();
		if (ac != null) {
			token = ac.token.value;
		}
		PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);
		String result = planeBiz.writePlaneLog(token, score);
		// The write result is only logged and never reaches the caller.
		log(result);
	}

	public static String getJsonString(int status, String msg) {
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObj = null;
			// msg is parsed as a JSON object when possible, and plain text ends up as a string.
			// For example, (1, "{\"rank\":[]}") gives {"status":1,"data":{"rank":[]}}, and (-1,
			// "net error") gives {"status":-1,"data":"net error"}.
			try {
				jsonObj = new JSONObject(msg);
			} catch (Exception e) {
				// Every plain-text or empty msg logs a stack trace here before falling back to a
				// string.
				Log.printStackTrace(e);
			}
			json.put(PARAM_STATUS, status);

			if (jsonObj == null) {
				json.put(PARAM_DATA, msg);
			} else {
				json.put(PARAM_DATA, jsonObj);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		// If the outer put throws, the partly filled object is still returned.
		return json.toString();
	}

	public static void sendMessageToUnity(String methodName, String msg) {
		try {
			// A null or empty method name is logged and no message is sent.
			if (methodName != null && !"".equals(methodName)) {
				log("send msg to " + methodName + " and message is " + msg);
				// Every callback goes to the Unity object "SDKLinkUI"; exceptions are logged and
				// never propagate.
				UnityPlayer.UnitySendMessage("SDKLinkUI", methodName, msg);
				log("send finish ");
			} else {
				log("callbackName is null");
			}
		} catch (Exception e) {
			log("send error " + e.toString());
			e.printStackTrace();
		}
	}

	public static void sendMessageToUnity(String objName, String methodName,
			String msg) {
		try {
			if (methodName != null && !"".equals(methodName)) {
				log("send msg to " + methodName + " and message is " + msg);
				// Same as the overload above, except that the caller names the target Unity
				// object.
				UnityPlayer.UnitySendMessage(objName, methodName, msg);
				log("send finish ");
			} else {
				log("callbackName is null");
			}
		} catch (Exception e) {
			log("send error " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 发送回调消息给unity
	 * 
	 * @param status
	 *            当前的状态
	 * @param msg
	 *            返回的json数据
	 */
	public static void sendCommitResult(int status, String msg) {
		// Sends to commitScoreCallback on "SDKLinkUI" with the standard envelope.
		sendMessageToUnity(CALL_BACK_COMMIT_SCORE_NAME,
				getJsonString(status, msg));
	}


	private static void log(String msg) {
		// All of this class's own logging goes to the "Unity" tag at info level.
		com.telrelix.gamecenter.sdk.offline.utils.Log.i("Unity", msg);
	}
}
