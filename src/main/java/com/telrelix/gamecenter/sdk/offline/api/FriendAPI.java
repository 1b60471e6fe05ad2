/*
 * Static entry point that the game calls into. init or initAPI stores the game's context in
 * Global.gameContext, which every other method reads, so one of them must run first. initAPI also
 * records the app id, login type and login time, sends pending error logs, asks a main-looper
 * Handler to register the crash handler, and starts a thread that loads ad data and the app list.
 * login, reg and quickReg delegate to FriendBiz; when an account comes back, they fetch activity,
 * mail and activity-center data for the current user. Game data and friend calls pass straight
 * through to FriendBiz.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ErrorLogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.telrelix.gamecenter.sdk.offline.biz.FriendBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.handler.CrashHandler;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;

import java.util.HashMap;

/**
 * 说明 自有渠道好友联运sdkapi
 * 
 */

public class FriendAPI {
	private static final String TAG = "FriendAPI";
	/**
	 * These are the toast codes for the Handler: MSG_SHOW_TOAST is 6 and MSG_SHOW_UNITY_TOAST is 6
	 * + 3 = 9. The two differ only in how msg.obj is turned into text.
	 */
	private static final int MSG_SHOW_TOAST = 6;
	private static final int MSG_SHOW_UNITY_TOAST = MSG_SHOW_TOAST + 3;
	private static final int MSG_ERROR_LOG = 13;

	/**
	 * One Handler for the most recent Activity passed to initAPI; older entries are removed.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	/**
	 * 建议在渠道入口处调用初始化,用于初始化Context
	 * 
	 * @param context
	 *            全局的上下文,建议使用getApplicationContext()
	 */
	public static void init(Context context) {
		Global.gameContext = context;
	}

	/**
	 * api初始化
	 * 
	 * @param context
	 *            游戏的acitivity,context
	 * @param appId
	 *            游戏的app id
	 */
	public static void initAPI(Activity context, int appId) {
		Global.gameContext = context;
		Log.d(TAG, (context == null ? "null" : "not null")
				+ " init start + appId = " + appId);
		// The message is handled on the activity's main looper, so when initAPI runs on the main
		// thread the crash handler is registered only after this method returns.
		getHandler(context).sendEmptyMessage(MSG_ERROR_LOG);
		Log.d(TAG, "init start");
		// The single id passed in becomes both Global.appId and Global.gameId.
		Global.appId = appId;
		Global.gameId = appId;

		Global.type = 1;
		Global.loginType = new PlaneBiz(context).getLoginType();
		Constants.curDeveloperType = 0;// 默认玩家
		PathConfig.init(context);
		// 保存最后一次登录的时间
		PlayerConfig.saveLastLoginTime(context, System.currentTimeMillis());
		// Global.gameContext was just set to context, so the error log is sent with this activity.
		ErrorLogBiz.getInstance().sendErrorLog(Global.gameContext);
		// Ad and app-list loading runs off the calling thread. It reads Global.gameContext when
		// the thread runs, so a later init call with another context changes which context it
		// uses.
		new Thread() {
			@Override
			public void run() {
				GameAdBiz.getInstance(Global.gameContext).loadNetData();
				ExitAppBiz.getInstance(Global.gameContext).getAppList();
			};
		}.start();
		Log.d(TAG, "init end");
	}

	/**
	 * 获取当前登录的账户token，token失效，需要重新登陆
	 * 
	 * @return 当前登录账户的 token
	 */
	public static String getToken() {
		Account account = AccountAPI.getCurrentAccount();
		String token = "";
		// With no current account, the result is an empty string rather than null.
		if (account != null) {
			token = account.token.value;
		}

		return token;
	}

	/**
	 * 获取当前已登录的用户的uid
	 * 
	 * @return uid 若用户未登录，返回空字符串
	 */
	public static String getUid() {
		Account account = Global.curAccount;
		// Without a logged-in account, the uid falls back to the last saved login record; an empty
		// string is returned only when neither exists.
		if (account == null) {
			account = new AccountBiz(Global.gameContext).getLastLoginRecord();
		}
		return account != null ? String.valueOf(account.uid) : "";
	}

	/**
	 * 用户帐号登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return account 对象
	 */
	public static Account login(String username, String password) {
		Account acccount = FriendBiz.getInstance(Global.gameContext).login(
				username, password);
		// getToken and getUid read Global.curAccount, not acccount, so these follow-up requests
		// use whatever account Global holds after FriendBiz.login returns.
		if (acccount != null) {
			ActivityBiz.getInstance(Global.gameContext).getActivityData(
					getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(
					getUid());
		}
		return acccount;
	}

	/**
	 * 游戏联运帐号注册
	 * 
	 * @param username
	 *            注册用户名
	 * @param password
	 *            注册密码
	 * @return Account 对象
	 */
	public static Account reg(String username, String password) {
		Account acccount = FriendBiz.getInstance(Global.gameContext).reg(
				username, password);
		// This is the same follow-up loading as in login, run only when registration returns an
		// account.
		if (acccount != null) {
			ActivityBiz.getInstance(Global.gameContext).getActivityData(
					getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(
					getUid());
		}
		return acccount;
	}

	/**
	 * 游客登录，这个接口不一定要调用，当调用时，也分配给该用户一个ID，可以进行游戏数据保存，当该用户转正式用户时，还可以找回数据。
	 * 
	 * @return Account 帐户名为空
	 */
	public static Account quickReg() {
		Account acccount = FriendBiz.getInstance(Global.gameContext).quickReg();
		// The guest account gets the same follow-up loading, using the token and uid read from
		// Global.
		if (acccount != null) {
			ActivityBiz.getInstance(Global.gameContext).getActivityData(
					getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(
					getUid());
		}
		return acccount;
	}

	/**
	 * 获取游戏数据
	 * 
	 * @return 游戏数据，若无数据返回空字符串
	 */
	public static String getGameData() {
		// The same FriendBiz.gameData call serves both reading and saving; reading passes an empty
		// string as data and returns the result.
		return FriendBiz.getInstance(Global.gameContext).gameData(getToken(),
				"");
	}

	/**
	 * 保存游戏数据
	 * 
	 * @param json
	 *            json数据
	 */
	public static void saveGameData(String json) {
		FriendBiz.getInstance(Global.gameContext)
				.gameData(getToken(), json);
	}

	/**
	 * 获取好友列表
	 * 
	 * @param appId
	 *            String 游戏appId
	 * @param uid
	 *            String 用户uid
	 * @return json_list =
	 *         [{"frienduid":"1003783","nick":"","level":"0","face":""},
	 *         {"frienduid":"1003053","nick":"player@mail.example","level"
	 *         :"0","face":""}]
	 */
	public static String getFriendList(String appId, String uid) {
		return FriendBiz.getInstance(Global.gameContext).getFriendList(appId,
				uid);
	}

	/**
	 * 删除好友
	 * 
	 * @param appId
	 *            游戏的app id
	 * @param uid
	 *            用户uid
	 * @param frienduid
	 *            要删除的好友uid，多个uid以英文逗号分隔
	 * @return {"code":"0"}
	 */
	public String dropFriend(String appId, String uid, String frienduid) {
		// Unlike the other methods, the friend calls are instance methods, so callers need a
		// FriendAPI object.
		return FriendBiz.getInstance(Global.gameContext).dropFriend(appId, uid,
				frienduid);
	}

	/**
	 * 添加好友
	 * 
	 * @param appId
	 *            游戏的app id
	 * @param uid
	 *            用户uid
	 * @param frienduid
	 *            好友uid或用户名
	 * @return 1=成功，<br/>
	 *         2=已经加该玩家为好友了，<br/>
	 *         3=加自己为好友，<br/>
	 *         4=其它好友关系已满，<br/>
	 *         5=其它好友关系已满（非好友关系), <br/>
	 *         6=缺少参数，<br/>
	 *         返回 json串 {"code 0" 参见错误码} <br/>
	 */

	public String addFriend(String appId, String uid, String frienduid) {
		return FriendBiz.getInstance(Global.gameContext).addFriend(appId, uid,
				frienduid);
	}

	/**
	 * 查找好友
	 * 
	 * @param app
	 *            游戏的app id
	 * @param uid
	 *            用户uid
	 * @param keyword
	 *            用户名或公会名或uid
	 * @return json串，code 0，正确<br />
	 *         2，搜索无结果<br />
	 *         3，没有符合条件的数据<br />
	 */
	public String findFriend(String app, String uid, String keyword) {
		return FriendBiz.getInstance(Global.gameContext).findFriend(app, uid,
				keyword);
	}

	private static void showToast(String info) {
		// Toast needs a looper thread; the Handler below calls this on the main looper.
		Toast.makeText(Global.gameContext, info, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 获取处理器
	 */
	private static Handler getHandler(final Activity act) {
		// Handlers are cached per Activity, so repeated initAPI calls with the same activity reuse
		// one Handler.
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case MSG_ERROR_LOG:
					try {
						CrashHandler crashHandler = CrashHandler.getInstance();
						// 注册crashHandler
						crashHandler.init(Global.gameContext
								.getApplicationContext());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
						break;
					case MSG_SHOW_TOAST:
						// toString accepts any obj, while the Unity case casts obj to String.
						String info = msg.obj.toString();
						showToast(info);
						break;
					case MSG_SHOW_UNITY_TOAST:
						String uInfo = (String) msg.obj;
						showToast(uInfo);
						break;
					default:
						break;
					}
				}
			};
			// Clearing before the put leaves at most one entry, so the map holds no reference to
			// an older activity.
			handlers.clear();
			handlers.put(act, mHandler);
		}

		return mHandler;
	}
}
