/*
 * A static entry point the game calls into. initAPI or initAPIT must run first: it stores the host
 * Activity in Global.gameContext, which nearly every other method reads, and starts background
 * threads that check for updates, load ad and activity data, log in and fetch mail. The other
 * methods come in three kinds. Plain methods call a PlaneBiz or other biz method on the caller's
 * thread and return its result. "T" methods make the same call on a new Thread and pass the result
 * string to SingleAPI.sendMessageToUnity under a caller-given callback name. UI methods post a
 * message id to a per-Activity Handler on the main looper, and its switch in getHandler builds the
 * dialog; static fields such as mText, mGoldNum and the cur* values carry arguments to that
 * switch, so they are set before the message is posted.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ErrorLogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameUpdateBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MoneyTreeBiz;
import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ZhengBaBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.handler.CrashHandler;
import com.telrelix.gamecenter.sdk.offline.listener.CdKeyCallback;
import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.telrelix.gamecenter.sdk.offline.listener.MailCloseListener;
import com.telrelix.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.telrelix.gamecenter.sdk.offline.listener.UserMsgListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.ActivityCenter;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ActivityCenterDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.CheckCodeNewDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.CheckIconDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ExitGameDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.LotteryDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MailDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MessageDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.RechargeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ShowInfoDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.GameUpdateUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PackageInfoUtil;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Has only static members and keeps its state in static fields and in Global. Every caller shares
 * one context, one login flag and one Handler per Activity.
 */
public class SdkAPI {

    private static final String TAG = "SdkAPI";

    /**
     * Message ids for the switch in getHandler. Each "what" value has to be distinct, or two
     * requests would land in the same case. This one has package access rather than private, so
     * other classes in this package can also post it to the Handler.
     */
    static final int MSG_SHOW_TOAST = 6;

    private static final int MSG_SHOW_USER_MSG = 7;

    private static final int MSG_SHOW_INIT_AD = 8;

    private static final int MSG_SHOW_UNITY_TOAST = 9;

    private static final int MSG_SHOW_STORE = 10;

    private static final int MSG_SHOW_EXIT = 11;

    private static final int MSG_SHOW_MAIL = 12;

    private static final int MSG_ERROR_LOG = 13;

    private static final int MSG_SHOW_CDKEY_JAVA = 26;

    private static final int MSG_SHOW_CDKEY = 14;

    /**
     * Package access, like MSG_SHOW_TOAST. The case it selects hands msg.obj to whatever
     * CdKeyCallback showCdKeyDialog last stored in mCallback.
     */
    static final int MSG_SHOW_CDKEY_RESULT = 18;

    private static final int MSG_SHOW_INIT_BY_POSITION = 15;

    private static final int MSG_SHOW_CHECK_CODE = 16;

    private static final int MSG_SHOW_ACTIVITY_PAGE = 20;

    private static final int MSG_SHOW_MESSAGE = 17;

    private static final int MSG_SHOW_CHECK_ICON = 21;

    private static final int MSG_SHOW_LOTTERY_PAGE = 22;

    /**
     * GetUuid returns this value when it cannot build an id from the device. The field is public
     * and not final, so any caller can replace it.
     */
    public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

    /**
     * showMessage writes mText and mButtonNum and then posts MSG_SHOW_MESSAGE. The Handler reads
     * them when it handles the message, so if showMessage runs twice before that, both dialogs get
     * the second call's values.
     */
    private static String mText = "";

    private static int mButtonNum = 0;

    /**
     * showLotteryPage sets mGoldNum and mDiamondNum, and the MSG_SHOW_LOTTERY_PAGE case passes
     * them to LotteryDialog.
     */
    private static int mGoldNum;

    private static int mDiamondNum;

    // 是否正在登录
    private static boolean isLoging = false;

    /**
     * Maps each Activity to the Handler getHandler built for it. Later calls with the same
     * Activity reuse that Handler rather than creating another.
     */
    private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

    /**
     * showCdKeyDialog(CdKeyCallback) stores its callback here, replacing any earlier one.
     * MSG_SHOW_CDKEY_RESULT reads it on the main thread, and a null value makes that case do
     * nothing.
     */
    private static CdKeyCallback mCallback = null;

    private static final int MSG_SHOW_LOGIN_DIALOG = 5;

    private static final int MSG_SHOW_RECHARGE = 23;

    private static final int MSG_SHOW_MONEY_TREE_PAGE = 24;

    private static final int MSG_SHOW_NEW_YEAR_PAGE = 25;

    /**
     * Package access. updateNickNameDialog posts it with the server reply in msg.obj, and the
     * matching case opens the chat page or shows the server's message.
     */
    static final int MSG_UPDATE_NICK_NAME = 28;

    private static final int MSG_ONLINE_CHAT_ROOM = 27;

    private static final int MSG_SHOW_HELLO_WORLD = 29;

    /**
     * showGift and the four cur* fields below hold showNewYearPage's arguments until the
     * MSG_SHOW_NEW_YEAR_PAGE case passes them to NewYearBiz.showPage.
     */
    private static boolean showGift;

    private static String curDate;

    private static int curAmount;

    private static int curSignInSwitch;

    private static int curVersion;

    /**
     * updateNickNameDialog writes the nickname the user typed, with spaces removed. The
     * MSG_UPDATE_NICK_NAME case reads it to build the chat URL and to update the cached account's
     * nickname.
     */
    static String curNickName = "";

    /**
     * Posts the VIP level boxed as an Integer in msg.obj. The MSG_ONLINE_CHAT_ROOM case unboxes it
     * and builds the chat URL from the nickname and stored sex, all on the main thread.
     */
    public static void onlineChatRoom(int vipLevel) {
        Log.i("SdkAPI", "onlineChatRoom");
        Message msg = new Message();
        msg.obj = vipLevel;
        msg.what = MSG_ONLINE_CHAT_ROOM;
        getHandler((Activity) Global.gameContext).sendMessage(msg);

    }
    /**
     * Initialization for callers that want to hear when login has finished. It differs from
     * initAPI in three ways: it sets Constants.curDeveloperType to 1, it also calls
     * GameAdBiz.checkData, and once fastLogin returns it sends "1" to the callback, whether or not
     * the login produced an account.
     */
    public static void initAPIT(final Activity context, int appId,String callback){
        Log.initLog(context);
        Log.d("debug", ((context == null) ? "null" : "not null") + " init start + appId = "
                + appId + " callback =" + callback);
        // This is set before either thread starts, because both threads read Global.gameContext
        // rather than the context parameter.
        Global.gameContext = context;
        // Runs the version check off the caller's thread. An empty download URL means there is
        // nothing to install; any other value is handed to GameUpdateUtil.updateGame.
        new Thread() {
            public void run() {
                GameUpdateBiz updateBiz = new GameUpdateBiz(Global.gameContext);
                String downloadUrl = updateBiz.checkVersion();
                if (!"".equals(downloadUrl)) {
                    GameUpdateUtil update = GameUpdateUtil.getInstance(Global.gameContext);
                    update.updateGame(downloadUrl);
                }
            }
        }.start();
        // 初始化崩溃日志收集
        getHandler(context).sendEmptyMessage(MSG_ERROR_LOG);
        // ====================  Initialize variable  ============================
        Global.type = 1;

        // The app id from Utils.getAppId wins over the appId parameter, which is used only when
        // parsing throws. For example "123" gives 123, while null or "abc" throws
        // NumberFormatException and falls back to the parameter.
        try {
            Global.appId = Integer.parseInt(Utils.getAppId(context));
            Global.gameId = Global.appId;
        } catch (Exception e) {
            Global.appId = appId;
            Global.gameId = appId;
        }
        Global.loginType = new PlaneBiz(context).getLoginType();
        // 1 marks this entry point; initAPI sets 0. Other code can read Constants.curDeveloperType
        // to tell which initializer ran.
        Constants.curDeveloperType = 1;
        // 初始化文件存储路径
        PathConfig.init(context);
        // ============================  验证是否有作弊工具   =========================
        boolean tt = isInstallXiu();
        // Detection only posts a toast. Initialization goes on, and the rank-upload methods run
        // their own isInstallXiu check before they send anything.
        if (tt) {
            Log.e("debug", "您手机上检测出作弊软件，分数将无法上传！");
            Message msg = new Message();
            msg.what = SdkAPI.MSG_SHOW_TOAST;
            msg.obj = "您手机上检测出作弊软件，分数将无法上传！";
            getHandler((Activity) Global.gameContext).sendMessage(msg);
        }
        // Records the current wall-clock time in milliseconds as this player's last login.
        PlayerConfig.saveLastLoginTime(context,System.currentTimeMillis());
        // 上传错误日志记录
        ErrorLogBiz.getInstance().sendErrorLog(Global.gameContext);
        // The order matters. Ad data and the app list load first, then fastLogin, so that the
        // getToken calls after it can find a logged-in account for the activity and mail requests.
        // getActData is keyed by getUid rather than by a token.
        new Thread() {
            @Override
            public void run() {
                // 获取开启广告信息
                GameAdBiz.getInstance(Global.gameContext).loadNetData();
                GameAdBiz.getInstance(Global.gameContext).checkData();
                ExitAppBiz.getInstance(Global.gameContext).getAppList();
                // 快速登陆,拉取活动数据
                fastLogin();
                // A null or empty callback name means the caller is not told that initialization
                // has finished.
                if (callback!=null && !"".equals(callback)) {
                    SingleAPI.sendMessageToUnity(callback, "1");
                }
                // Each biz call gets its own getToken call. If no account exists yet, every one of
                // those calls tries fastLogin again.
                ActivityBiz.getInstance(Global.gameContext).getActivityData(getToken());
                MailBiz.getInstance().getMailList(getToken());
                //获取活动通道信息
                ActivityCenterBiz.getInstance(Global.gameContext).getActData(getUid());
            }
        }.start();
        Log.d("Unity", "init finish -- " + PathConfig.PATH_DOWNLOAD_APP);
        Log.d("debug", "context at init : " + context.hashCode());
    }

    /**
     * Initialization without a completion callback. It sets Constants.curDeveloperType to 0 and
     * skips GameAdBiz.checkData; apart from that it follows the same steps as initAPIT.
     */
    public static void initAPI(final Activity context, int appId) {

        Log.initLog(context);
        Global.gameContext = context;
        Log.d("debug", ((context == null) ? "null" : "not null") + " init start + appId = "
                + appId);

        // Update check on its own thread; an empty URL means no update.
        new Thread() {
            public void run() {
                GameUpdateBiz updateBiz = new GameUpdateBiz(Global.gameContext);
                String downloadUrl = updateBiz.checkVersion();
                if (!"".equals(downloadUrl)) {
                    GameUpdateUtil update = GameUpdateUtil.getInstance(Global.gameContext);
                    update.updateGame(downloadUrl);
                }
            }
        }.start();
        // 初始化崩溃日志收集
        getHandler(context).sendEmptyMessage(MSG_ERROR_LOG);
        // ====================  Initialize variable  ============================
        Log.d("Unity", "init start");
        // The parsed app id from Utils.getAppId overrides the parameter, which is used only when
        // parsing throws.
        try {
            Global.appId = Integer.parseInt(Utils.getAppId(context));
            Global.gameId = Global.appId;
        } catch (Exception e) {
            Global.appId = appId;
            Global.gameId = appId;
        }
        Global.type = 1;
        Global.loginType = new PlaneBiz(context).getLoginType();
        Constants.curDeveloperType = 0;
        // 初始化文件存储路径
        PathConfig.init(context);
        // ============================  验证是否有作弊工具   =========================
        boolean tt = isInstallXiu();
        if (tt) {
            Log.e("debug", "您手机上检测出作弊软件，分数将无法上传！");
            Message msg = new Message();
            msg.what = SdkAPI.MSG_SHOW_TOAST;
            msg.obj = "您手机上检测出作弊软件，分数将无法上传！";
            getHandler((Activity) Global.gameContext).sendMessage(msg);
        }
        PlayerConfig.saveLastLoginTime(context,System.currentTimeMillis());
        // 上传错误日志记录
        ErrorLogBiz.getInstance().sendErrorLog(Global.gameContext);
        // Loads ads and the app list, logs in, then fetches activity data, mail and
        // activity-channel data using the new token and uid.
        new Thread() {
            @Override
            public void run() {
                // 获取开启广告信息
                GameAdBiz.getInstance(Global.gameContext).loadNetData();
                ExitAppBiz.getInstance(Global.gameContext).getAppList();
                // 快速登陆,拉取活动数据
                fastLogin();
                ActivityBiz.getInstance(Global.gameContext).getActivityData(getToken());
                MailBiz.getInstance().getMailList(getToken());
                //获取活动通道信息
                ActivityCenterBiz.getInstance(Global.gameContext).getActData(getUid());
            }
        }.start();
    }

    /**
     * Runs on the caller's thread and returns whatever PlaneBiz.commonMethod returns for this key,
     * value and the current token.
     */
    public static String commonMethod(String methodKey, String methodValue) {
        Log.i("SdkAPI", "commonMethod (methodKey=" + methodKey + ", methodValue=" + methodValue + ")");
        String result = "";
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.commonMethod(methodKey,methodValue,getToken());
        return result;
    }

    /**
     * Runs commonMethod on a worker thread. An empty reply is replaced with a default JSON object
     * whose status and data are 0, so the callback always gets parseable text. If callback is
     * null, the call still runs but nobody is told the result.
     */
    public static void commonMethodT(final String methodKey,final String methodValue, final String callback ) {
        Log.i("SdkAPI", "commonMethodT (methodKey=" + methodKey + ", methodValue=" + methodValue+ ", callback=" + callback + ")");
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.commonMethod(methodKey,methodValue,getToken());
                if (callback != null) {
                    if (ret.length() == 0) {
                        ret = "{\"status\":0,\"data\":0}";
                    }
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * The default JSON assigned first is always overwritten by the biz result; it only matters if
     * that assignment is removed.
     */
    public static String getActionData() {
        Log.i("SdkAPI", "getActionData()");
        String ret = "{\"status\":0,\"data\":0}";
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        ret = biz.getActionData();
        return ret;
    }

    /**
     * Async form of getActionData. As in commonMethodT, an empty reply becomes the default
     * status-0 JSON before it is sent to the callback.
     */
    public static void getActionDataT(final String callback) {
        Log.i("SdkAPI", "getActionDataT callback=" + callback);
        new Thread() {
            public void run() {
                Log.d("Unity","post message : "+callback);
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                Log.d("Unity","post message2 : "+callback);
                String ret = biz.getActionData();
                Log.d("Unity","post message3 : "+callback);
                if (callback != null) {
                    if (ret.length() == 0) {
                        ret = "{\"status\":0,\"data\":0}";
                    }
                    Log.d("Unity","post message4 : "+ret);
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread; it needs no token.
     */
    public static String getPacksList() {
        Log.i("SdkAPI", "getPacksList");
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String ret = biz.getPacksList();
        return ret;
    }

    /**
     * Unlike commonMethodT, an empty reply is sent as it is. A null reply, or a null callback,
     * sends nothing.
     */
    public static void getPacksListT(final String callback) {
        Log.i("SdkAPI", "getPacksListT callback=" + callback);
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPacksList();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Despite the T suffix, this runs on the caller's thread and returns a value. It prefers
     * Global.curAccount and falls back to the last login record. String.valueOf turns a null
     * nickname into the text "null", while a missing account gives "".
     */
    public static String getNickNameT() {
        Log.i("SdkAPI", "getNickNameT()");
        String result = "";
        Account account = Global.curAccount;
        if (account == null) {
            AccountBiz biz = new AccountBiz(Global.gameContext);
            account = biz.getLastLoginRecord();
        }
        if (account != null) {
            result = String.valueOf(account.nickname);
        }
        return result;
    }

    /**
     * Reads the channel id from the context through Utils.getChannelId.
     */
    public static String getChannelId() {
        Log.i("SdkAPI", "getChannelId()");
        return Utils.getChannelId(Global.gameContext);
    }

    /**
     * Builds a UUID from three device strings. The high 64 bits come from the Android id's hash.
     * The low 64 bits combine the device id's hash, shifted into the top half, with the SIM
     * serial's hash. Concatenating with "" turns a null value into the text "null", so missing
     * values still give a stable id. Any exception, such as a SecurityException when phone-state
     * access is not granted, returns DEFAULT_UUID.
     */
    public static String GetUuid(Activity mContext) {
        Log.i("SdkAPI", "GetUuid()");
        String uniqueId = DEFAULT_UUID;

        try {
            final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;

            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {
            uniqueId = DEFAULT_UUID;
        }

        return uniqueId;
    }

    /**
     * 获取当前帐号的山鬼id
     */
    public static String getUid() {
        Log.i("SdkAPI", "getUid()");
        // Reads Global.curAccount directly, while getToken goes through
        // AccountAPI.getCurrentAccount, so the two can disagree about who is logged in. No
        // account, or any exception, gives "".
        String uId = "";
        try {
            Account account = Global.curAccount;
            if (account == null) {
                AccountBiz biz = new AccountBiz(Global.gameContext);
                account = biz.getLastLoginRecord();
            }
            if (account != null) {
                Log.i("SdkAPI", "uid = " + account.uid);
                uId = String.valueOf(account.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uId;
    }

    /**
     * Returns the id set during init, which is either the parsed value from Utils.getAppId or the
     * appId argument.
     */
    public static int getAppId() {
        Log.i("SdkAPI", "getAppId()");
        return Global.appId;
    }

    /**
     * 获得山鬼游戏的Context
     *
     * @return Context
     */
    public static Context getContext() {
        Log.i("SdkAPI", "getContext()");
        return Global.gameContext;
    }

    /**
     * Sends the nickname exactly as given. updateNickNameDialog, by contrast, URL-encodes the name
     * before calling the same biz method.
     */
    public static String updateNickName(String nickname) {
        Log.i("SdkAPI", "updateNickName nickname=" + nickname);
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.updateNickName(token, nickname);
        return result;
    }

    /**
     * Async form of updateNickName. A null reply or null callback sends nothing.
     */
    public static void updateNickNameT(final String nickname, final String callback) {
        Log.i("SdkAPI", "updateNickNameT nickname=" + nickname + " callback=" + callback);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.updateNickName(token, nickname);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Redeems a code for the current token on the caller's thread.
     */
    public static String getCDKey(String cdkey) {
        Log.i("SdkAPI", "getCDKey cdkey=" + cdkey);
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getCDKey(token, cdkey);
        return result;
    }

    /**
     * Async form of getCDKey. The result is only forwarded when both it and the callback are
     * non-null.
     */
    public static void getCDKeyT(final String cdkey, final String callback) {
        Log.i("SdkAPI", "getCDKeyT cdkey=" + cdkey + " callback=" + callback);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getCDKey(token, cdkey);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Lets Java callers show the code-entry dialog. The callback object travels in msg.obj, and
     * the MSG_SHOW_CDKEY_JAVA case stores it in mCallback, replacing any callback from an earlier
     * call.
     */
    public static void showCDKey(CdKeyCallback callback) {
        Log.i("SdkAPI", "showCDKey");
        Message msg = new Message();
        msg.what = MSG_SHOW_CDKEY_JAVA;
        msg.obj = callback;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    /**
     * Form for callback names. The MSG_SHOW_CDKEY case opens the string overload of
     * showCdKeyDialog, which encrypts the code and sends the reply to this name.
     */
    public static void showCDKeyT(String callback) {
        Log.i("SdkAPI", "showCDKeyT callback =" + callback);
        Message msg = new Message();
        msg.what = MSG_SHOW_CDKEY;
        msg.obj = callback;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    /**
     * Unlike addRankDataT, this makes no isInstallXiu check, so the score is sent even when that
     * check would report true.
     */
    public static String addRankData(String score) {
        Log.i("SdkAPI", "addRankData score =" + score);
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.addRankData(token, score);
        return result;
    }

    /**
     * Sends the caller's data string as it is to addRankDataNew, which is the same biz call
     * uploadRankData uses for the serialized Global.rankData.
     */
    public static String addRankDataNew(String data) {
        Log.i("SdkAPI", "addRankDataNew score =" + data);
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.addRankDataNew(token, data);
        return result;
    }

    /**
     * When isInstallXiu reports true, no thread starts and the callback is never called, so the
     * caller gets no reply of any kind.
     */
    public static void addRankDataT(final String score, final String callBack) {
        Log.i("SdkAPI", "addRankDataT score =" + score + " callback=" + callBack);
        //作弊工具
        boolean tt = isInstallXiu();
        if (!tt) {
            new Thread() {
                public void run() {
                    String token = getToken();
                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                    String ret = biz.addRankData(token, score);
                    if (callBack != null && ret != null) {
                        SingleAPI.sendMessageToUnity(callBack, ret);
                    }
                }
            }.start();
        }
    }

    /**
     * Gated the same way as addRankDataT. When the check is true, nothing is sent and the callback
     * stays silent.
     */
    public static void addRankDataNewT(final String data, final String callBack) {
        Log.i("SdkAPI", "addRankDataNewT score =" + data + " callback=" + callBack);
        //作弊工具
        boolean tt = isInstallXiu();
        if (!tt) {
            new Thread() {
                public void run() {
                    String token = getToken();
                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                    String ret = biz.addRankDataNew(token, data);
                    if (callBack != null && ret != null) {
                        SingleAPI.sendMessageToUnity(callBack, ret);
                    }
                }
            }.start();
        }
    }

    /**
     * 设置总分
     * @param score
     */
    public static void setGameScore(int score){
        Log.i("SdkAPI", "setGameScore score =" + score);
        // Each setter below overwrites one field of Global.rankData, which uploadRankData and
        // uploadRankDataT serialize. Values stay until they are set again; an upload does not
        // reset them.
        Global.rankData.setScore(score);
    }

    /**
     * 设置游戏数据
     * @param dataStr
     */
    public static void setGameData(String dataStr){
        Log.i("SdkAPI", "setGameData data =" + dataStr);
        Global.rankData.setData(dataStr);
    }

    /**
     * 设置time
     * @param time
     */
    public static void setGameTime(int time){
        Log.i("SdkAPI", "setGameTime time =" + time);
        Global.rankData.setTime(time);
    }

    /**
     * 设置distance
     * @param distance
     */
    public static void setGameDistance(int distance){
        Log.i("SdkAPI", "setGameDistance distance =" + distance);
        Global.rankData.setDistance(distance);
    }

    /**
     * 设置deadRoadName
     * @param deadRoadName
     */
    public static void setGameDeadRoadName(int deadRoadName){
        Log.i("SdkAPI", "setGameDeadRoadName deadRoadName =" + deadRoadName);
        Global.rankData.setDeadRoadName(deadRoadName);
    }

    /**
     * 设置otherScore
     * @param otherScore
     */
    public static void setGameOtherScore(int otherScore){
        Log.i("SdkAPI", "setGameOtherScore otherScore =" + otherScore);
        Global.rankData.setOtherScore(otherScore);
    }

    /**
     * 设置baseScore
     * @param baseScore
     */
    public static void setGameBaseScore(int baseScore){
        Log.i("SdkAPI", "setGameBaseScore baseScore =" + baseScore);
        Global.rankData.setBaseScore(baseScore);
    }

    /**
     * Serializes Global.rankData inside the worker thread, at the moment it runs. A setter called
     * after this method returns but before the thread reaches toJson may therefore be included in
     * the upload.
     */
    public static void uploadRankDataT(final String callBack) {
        Log.i("SdkAPI", "uploadRankDataT callBack =" + callBack);
        //作弊工具
        boolean tt = isInstallXiu();
        if (!tt) {
            new Thread() {
                public void run() {
                    String token = getToken();
                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                    String ret = biz.addRankDataNew(token, Global.rankData.toJson(Global.rankData));
                    if (callBack != null && ret != null) {
                        SingleAPI.sendMessageToUnity(callBack, ret);
                    }
                }
            }.start();
        }
    }

    /**
     * Returns "" without contacting the server when isInstallXiu reports true. Otherwise it
     * returns the addRankDataNew reply for the serialized Global.rankData.
     */
    public static String uploadRankData() {
        Log.i("SdkAPI", "uploadRankData");
        String result = "";
        //作弊工具
        boolean tt = isInstallXiu();
        if (!tt) {
            String token = getToken();
            PlaneBiz biz = new PlaneBiz(Global.gameContext);
            result = biz.addRankDataNew(token, Global.rankData.toJson(Global.rankData));
        }
        return result;
    }

    /**
     * Callback type used only by addRankDataJ. finish runs on that method's worker thread, not on
     * the main thread.
     */
    public interface CallBack {
        void finish(String ret);
    }

    /**
     * Java-callback form of addRankDataT. It has no isInstallXiu check, and finish is called even
     * when the reply is null.
     */
    public static void addRankDataJ(final String score, final CallBack callBack) {
        Log.i("SdkAPI", "addRankDataJ score=" + score + " callback=" + callBack);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addRankData(token, score);
                callBack.finish(ret);
            }
        }.start();
    }

    /**
     * Returns the count that PlaneBiz.getUserMsgList reports for the current token.
     */
    public static int getUserMsgList() {
        Log.i("SdkAPI", "getUserMsgList");
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        int num = biz.getUserMsgList(token);
        Log.i("SdkAPI", "getUserMsgList==" + num);
        return num;
    }

    /**
     * Sends the count to the callback as decimal text, for example 3 becomes "3".
     */
    public static void getUserMsgListT(final String callback) {
        Log.i("SdkAPI", "getUserMsgListT callback=" + callback);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                int ret = biz.getUserMsgList(token);
                if (callback != null) {
                    SingleAPI.sendMessageToUnity(callback, String.valueOf(ret));
                }
            }
        }.start();
    }

    /**
     * Shows the dialog with a default iconNum of 6.
     */
    public static void showUserMsg(UserMsgListener listener) {
        Log.i("SdkAPI", "showUserMsg");
        showUserMsg(6, listener);
    }

    /**
     * @param iconNum      作为倍率显示
     * @param listener
     */
    public static void showUserMsg(int iconNum, UserMsgListener listener) {
        // Builds and shows the dialog directly, with no Handler step, so the caller must already
        // be on the UI thread. showUserMsgT posts instead.
        Log.i("SdkAPI", "showUserMsg  iconNum = " + iconNum);
        UserMsgDialog dialog = new UserMsgDialog(Global.gameContext, iconNum, listener);
        dialog.show();
    }

    /**
     * Posts MSG_SHOW_USER_MSG. That case uses UserMsgDialog's three-argument constructor with (6,
     * 1) and does not pass a listener.
     */
    public static void showUserMsgT() {
        Log.i("SdkAPI", "showUserMsgT");
        getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_USER_MSG);
    }

    /**
     * Stores the message id through UserMsg.saveUserMsg. saveUserMsgT below does exactly the same
     * on the caller's thread.
     */
    public static void saveUserMsg(int msgId) {
        Log.i("SdkAPI", "saveUserMsg msgId=" + msgId);
        UserMsg msgBiz = new UserMsg();
        msgBiz.saveUserMsg(msgId);
    }

    public static void saveUserMsgT(int msgId) {
        Log.i("SdkAPI", "saveUserMsgT msgId=" + msgId);
        UserMsg msgBiz = new UserMsg();
        msgBiz.saveUserMsg(msgId);
    }

    /**
     * Delegates to showInitAdT; the two behave the same.
     */
    public static void showInitAd(String list) {
        Log.i("SdkAPI", "showInitAd " + list);
        showInitAdT(list);
    }

    /**
     * Records totalPrice when the JSON has it. A parse failure is printed and skipped, and
     * Global.activityList is still set to the raw text. The ad is only posted when SysCaller
     * reports a network; offline, the list is stored but nothing is shown.
     */
    public static void showInitAdT(String list) {
        Log.i("SdkAPI", "showInitAdT " + list);
        try {
            JSONObject json = new JSONObject(list);
            if (json.has("totalPrice")) {
                Global.totalPrice = json.getInt("totalPrice");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Global.activityList = list;
        // 判断网络
        if (!SysCaller.isNetWorking(Global.gameContext)) {
            Log.i("SdkAPI", "GameAd no net");
        } else {
            getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
        }
    }

    /**
     * 手动获取活动信息并显示
     */
    public static void getAdPage(){
        // Builds the list from Global.activityData, which the setPlayer* methods fill, instead of
        // taking it from the caller. The steps after that match showInitAdT.
        Log.i("SdkAPI", "getAdPage()");
        Global.activityList = Global.activityData.toJson(Global.activityData);
        Log.i("SdkAPI",Global.activityList.toString());
        try {
            JSONObject json = new JSONObject(Global.activityList);
            if (json.has("totalPrice")) {
                Global.totalPrice = json.getInt("totalPrice");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断网络
        if (!SysCaller.isNetWorking(Global.gameContext)) {
            Log.i("SdkAPI", "GameAd no net");
        } else {
            getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
        }
    }
    /**
     * The position goes into Constants.curPosition and the Handler reads it when it handles the
     * message, so a second call before then replaces the first position. Offline, neither the
     * position nor the message is set.
     */
    public static void showInitAdByPositionT(int position) {
        Log.i("SdkAPI", "showInitAdByPositionT " + position);
        // 判断网络
        if (!SysCaller.isNetWorking(Global.gameContext)) {
            Log.i("SdkAPI", "GameAd no net");
        } else {
            Constants.curPosition = position;
            getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_BY_POSITION);
        }
    }

    /**
     * 判断是否有获取奖励
     */
    public static void isSendShiWuT(final String gid,final String data,final String payLimit,
                                    final int type,final String callback) {
        // With type 1 the result goes nowhere: the mail list is refreshed instead, and the
        // callback is never called. Any other type sends the result to the callback. Exceptions
        // are printed and send nothing.
        Log.i("SdkAPI", "isSendShiWuT (gid=" + gid + ") (data="+data+")" +
                " (payLimit=" + payLimit + ") (type=" + type + ")(callback=" + callback + ")");
        new Thread() {
            public void run() {
                try {
                    String result = new PlaneBiz(Global.gameContext).isSendShiWu(gid, data, payLimit, type, getToken());
                    if (type==1) {
                        //外部领取回调成功，刷新邮件列表
                        MailBiz.getInstance().getMailList(getToken());
                    }else {
                        SingleAPI.sendMessageToUnity(callback, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 抽奖设置
     */
    public static void activityConfig(final String data, final String payLimit, final String callback){
        // Sends the biz reply to the callback. An exception is printed and sends nothing.
        Log.i("SdkAPI", "activityConfig (data="+data+") (payLimit=" + payLimit + ")(callback=" + callback + ")");
        new Thread() {
            public void run() {
                try {
                    String result = new PlaneBiz(Global.gameContext).activityConfig(data, payLimit, getToken());
                    SingleAPI.sendMessageToUnity(callback, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取中奖结果
     * @param data
     * @param payLimit
     * @param callback
     */
    public static void luckyWheelResult(final String data, final String payLimit, final String callback){
        // A null reply sends "". Otherwise the whole reply is sent, and before that the mail list
        // is refreshed when data.isInGame exists and is not 1. For example {"data":{"isInGame":0}}
        // refreshes mail and then forwards the JSON. If "data" is not an object, getJSONObject
        // throws, and nothing is sent.
        Log.i("SdkAPI", "luckyWheelResult (data="+data+") (payLimit=" + payLimit + ")(callback=" + callback + ")");
        new Thread() {
            public void run() {
                try {
                    JSONObject result = new PlaneBiz(Global.gameContext).luckyWheelResult(data, payLimit, getToken());
                    if (result==null) {
                        SingleAPI.sendMessageToUnity(callback, "");
                    }else{
                        if (result.has("data")) {
                            JSONObject json = result.getJSONObject("data");
                            if (json!=null && json.has("isInGame") && json.getInt("isInGame")!=1) {
                                //外部领取回调成功，刷新邮件列表
                                MailBiz.getInstance().getMailList(getToken());
                            }
                        }
                        SingleAPI.sendMessageToUnity(callback,result.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 修改昵称和手机号码
     */
    public static void updateUserT(final String nickName,final String phoneNumber, final String callback) {
        // Uses AccountBiz rather than PlaneBiz and always calls sendMessageToUnity, even when the
        // result is null.
        Log.i("SdkAPI", "updateUserT (nickName="+nickName+") " +
                "(phoneNumber=" + phoneNumber + ")(callback=" + callback + ")");
        new Thread() {
            public void run() {
                String result = new AccountBiz(Global.gameContext).updateUser(nickName,phoneNumber,getToken());
                SingleAPI.sendMessageToUnity(callback, result);
            }
        }.start();
    }

    /**
     * 获取竞技场券配置
     * @param callback
     */
    public static void getJingJiConfigT(final String callback) {
        // Fetches the arena ticket configuration for the current token and forwards it.
        Log.i("SdkAPI", "getJingJiConfigT (callback=" + callback + ")");
        new Thread() {
            public void run() {
                String result = new PlaneBiz(Global.gameContext).getJingJiConfig(getToken());
                SingleAPI.sendMessageToUnity(callback, result);
            }
        }.start();
    }

    /**
     * 竞技场添加分数
     * @param callback
     */
    public static void addJingJiScoreT(final String data, final String callback) {
        // Encrypts the data with EncryptUtil before it is sent. If encryption or the request
        // throws, the callback is not called.
        Log.i("SdkAPI", "addJingJiScoreT (data= " + data + ") (callback=" + callback + ")");
        new Thread() {
            public void run() {
                try {
                    String enData = EncryptUtil.encrypt(data);
                    String result = new PlaneBiz(Global.gameContext).addJingJiScore(getToken(),enData);
                    SingleAPI.sendMessageToUnity(callback, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取竞技场排名
     * @param callback
     */
    public static void getJingJiRankT(final String limit, final String callback) {
        // Takes no token; the ranking depends only on limit.
        Log.i("SdkAPI", "getJingJiRankT (limit= " + limit + ") (callback=" + callback + ")");
        new Thread() {
            public void run() {
                String result = new PlaneBiz(Global.gameContext).getJingJiRank(limit);
                SingleAPI.sendMessageToUnity(callback, result);
            }
        }.start();
    }

    /**
     * 获取竞技场奖励
     * @param callback
     */
    public static void getJingJiRewardT(final String callback) {
        // Fetches the arena reward for the current token and forwards it.
        Log.i("SdkAPI", "getJingJiRewardT (callback=" + callback + ")");
        new Thread() {
            public void run() {
                String result = new PlaneBiz(Global.gameContext).getJingJiReward(getToken());
                SingleAPI.sendMessageToUnity(callback, result);
            }
        }.start();
    }

    /**
     * The listener travels in msg.obj and reaches CheckIconDialog on the main thread. checkCode
     * and checkcharge work the same way with their own dialogs.
     */
    public static void checkIcon(CheckCodeListener listener) {
        Log.i("SdkAPI", "checkIcon");
        Message msg = new Message();
        msg.what = MSG_SHOW_CHECK_ICON;
        msg.obj = listener;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    public static void checkCode(CheckCodeListener listener) {
        Log.i("SdkAPI", "checkCode");
        Message msg = new Message();
        msg.what = MSG_SHOW_CHECK_CODE;
        msg.obj = listener;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Text and button count go into static fields rather than into the message. Only the listener
     * travels with it, so overlapping calls share the last text and count.
     */
    public static void showMessage(int buttonNum, String text, CheckCodeListener listener) {
        Log.i("SdkAPI", "showMessage");
        mText = text;
        mButtonNum = buttonNum;
        Message msg = new Message();
        msg.what = MSG_SHOW_MESSAGE;
        msg.obj = listener;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Posts MSG_SHOW_STORE, whose case calls showStore on the main thread.
     */
    public static void showStoreT() {
        Log.i("SdkAPI", "showStore");
        getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_STORE);
    }

    /**
     * Shows the store directly, so this call must come from the UI thread.
     */
    public static void showStore() {
        new StoreDialog(Global.gameContext).show();
    }

    /** Sends the online time on a new thread, which is returned so an exit can wait for it. */
    public static Thread addOnlineLog() {
        Log.i("SdkAPI", "addOnlineLog");
        Thread log = new Thread() {
            public void run() {
                // getLoginTime gives 0 when AccountAPI has no current account, and that 0 is sent
                // as it is.
                new PlaneBiz(Global.gameContext).addOnlineLog(getToken(), getLoginTime());
            }
        };
        log.start();
        return log;
    }

    /**
     * Passes an empty uid string. The int overload below passes the decimal uid instead, for
     * example 42 becomes "42".
     */
    public static JSONObject getGameInfo() {
        Log.i("SdkAPI", "getGameInfo");
        JSONObject result = null;
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getGameInfo(token, "");
        return result;
    }

    public static JSONObject getGameInfo(int uid) {
        Log.i("SdkAPI", "getGameInfo uid=" + uid);
        JSONObject result = null;
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getGameInfo(token, String.valueOf(uid));
        return result;
    }

    /**
     * Runs on the caller's thread and returns the biz JSON, which can be null.
     */
    public static JSONObject updateLevel(int level) {
        Log.i("SdkAPI", "updateLevel level=" + level);
        JSONObject result = null;
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.updateLevel(token, level);
        return result;
    }

    /**
     * Same pattern as updateLevel, for the VIP value.
     */
    public static JSONObject updateVip(int vip) {
        Log.i("SdkAPI", "updateVip");
        JSONObject result = null;
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.updateVip(token, vip);
        return result;
    }

    /**
     * Uses MSG_SHOW_UNITY_TOAST, whose case casts msg.obj to String, while MSG_SHOW_TOAST calls
     * toString() on it. The text is shown for Toast.LENGTH_SHORT.
     */
    public static void showToastT(String strToast) {
        Log.i("SdkAPI", "showToastT " + strToast);
        Message msg = new Message();
        msg.obj = strToast;
        msg.what = MSG_SHOW_UNITY_TOAST;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Shows ExitGameDialog with whatever listener mListener holds. Until the listener overload has
     * been called that value is null, and after that the last listener stays in place.
     */
    public static void showExitGame() {
        Log.i("SdkAPI", "showExitGame");
        Message msg = new Message();
        msg.what = MSG_SHOW_EXIT;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Written by showExitGame(OnExitGameListener) and read when MSG_SHOW_EXIT is handled.
     */
    private static OnExitGameListener mListener = null;

    public static void showExitGame(OnExitGameListener listener) {
        Log.i("SdkAPI", "showExitGame");
        mListener = listener;
        showExitGame();
    }

    /**
     * Refreshes the mail list for the current token through MailBiz.
     */
    public static void getMailList() {
        Log.i("SdkAPI", "getMailList");
        MailBiz.getInstance().getMailList(getToken());
    }

    /**
     * Global.activityList is set before the message is posted, so the dialog built later on the
     * main thread sees this list.
     */
    public static void showMailDialogT(String list) {
        Log.i("SdkAPI", "showMailDialogT list=" + list);
        Global.activityList = list;
        Message msg = new Message();
        msg.what = MSG_SHOW_MAIL;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Like showMailDialogT, but the list comes from Global.activityData as filled by the
     * setPlayer* methods.
     */
    public static void getMailPage() {
        Log.i("SdkAPI", "getMailPage");
        Global.activityList = Global.activityData.toJson(Global.activityData);
        Message msg = new Message();
        msg.what = MSG_SHOW_MAIL;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    /**
     * Shows the dialog directly with the close listener, so this must run on the UI thread. The
     * Handler's MSG_SHOW_MAIL case uses the constructor without a listener.
     */
    public static void showMailDialog(String list, MailCloseListener listener) {
        Log.i("SdkAPI", "showMailDialog list=" + list);
        Global.activityList = list;
        MailDialog dialog = new MailDialog(Global.gameContext, listener);
        dialog.show();
    }

    /**
     * Returns MailBiz's count of unread mail.
     */
    public static int getNeverReadMailNum() {
        Log.i("SdkAPI", "getNeverReadMailNum");
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    /**
     * Fire-and-forget: no token is passed and no result goes back.
     */
    public static void addChenJiu(final int score) {
        Log.i("SdkAPI", "addChenJiu score" + score);
        new Thread() {
            public void run() {
                new PlaneBiz(Global.gameContext).addChenJiu(score);
            }
        }.start();
    }

    /**
     * Another name for addChenJiu.
     */
    public static void addRankScore(int score) {
        Log.i("SdkAPI", "addRankScore score" + score);
        addChenJiu(score);
    }

    /**
     * Reads the same data as getChenJiu, but on the caller's thread, returning it instead of
     * sending it.
     */
    public static String getRankList() {
        Log.i("SdkAPI", "getRankList");
        return new PlaneBiz(Global.gameContext).getChenJiu();
    }

    /**
     * Always replies to the fixed method name "getAchievementRank" rather than to a
     * caller-supplied callback.
     */
    public static void getChenJiu() {
        Log.i("SdkAPI", "getChenJiu");
        new Thread() {
            @Override
            public void run() {
                String rankList = new PlaneBiz(Global.gameContext).getChenJiu();
                SingleAPI.sendMessageToUnity("getAchievementRank", rankList);
            }
        }.start();
    }

    /**
     * Hands the text to ErrorLogBiz, which init's sendErrorLog call uploads.
     */
    public static void recordErrorLog(String log) {
        Log.i("SdkAPI", "recordErrorLog");
        ErrorLogBiz.getInstance().recordErrorLog(Global.gameContext, log);
    }

    /**
     * Runs on the caller's thread with no token.
     */
    public static String updateKeyValue(String key, String vlaue) {
        Log.i("SdkAPI", "updateKeyValue key=" + key + " value=" + vlaue);
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.updateKeyValue(key, vlaue);
    }

    /**
     * Runs on the caller's thread with no token.
     */
    public static String setKeyValue(String key, String vlaue) {
        Log.i("SdkAPI", "setKeyValue key=" + key + " value=" + vlaue);
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.setKeyValue(key, vlaue);
    }

    /**
     * ZhengBaBiz is reached through its singleton for the current context; the result is sent even
     * when null.
     */
    public static void getZhengBaiSaiT(final String type, final String callback) {
        Log.i("SdkAPI", "getZhengBaiSaiT type=" + type + " callback=" + callback);
        new Thread() {
            @Override
            public void run() {
                String result = ZhengBaBiz.getInstance(Global.gameContext).getZhengBaiSai(type, getToken());
                SingleAPI.sendMessageToUnity(callback, result);
            }

        }.start();
    }

    /**
     * Same pattern as getZhengBaiSaiT, for submitting a score of the given type.
     */
    public static void addScoreT(final String data, final String type, final String callback) {
        Log.i("SdkAPI", "addScoreT data=" + data + " type=" + type + " callback=" + callback);
        new Thread() {
            @Override
            public void run() {
                String result = ZhengBaBiz.getInstance(Global.gameContext).addScore(data, type, getToken());
                SingleAPI.sendMessageToUnity(callback, result);
            }

        }.start();
    }

    /**
     * 获取活动通道信息并显示
     */
    public static boolean getActivityPage(){
        // Returns false without posting anything while the activity-center list is null or empty;
        // the init thread loads it through getActData. A true result means the message was posted,
        // and the Handler checks the list again before it shows anything.
        Log.i("SdkAPI", "getActivityPage");
        ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(Global.gameContext).activityCenters;
        if (activityCenters != null && activityCenters.size() > 0) {
            Global.activityList = Global.activityData.toJson(Global.activityData);
            getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_ACTIVITY_PAGE);
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * 获取活动通道信息并显示
     */
    public static boolean showActivityPageT(String list){
        // Same check as getActivityPage, but Global.activityList comes from the caller rather than
        // from Global.activityData.
        Log.i("SdkAPI", "showActivityPageT list=" + list);
        ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(Global.gameContext).activityCenters;
        if (activityCenters != null && activityCenters.size() > 0) {
            Global.activityList = list;
            getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_ACTIVITY_PAGE);
            return true;
        }
        else {
            return false;
        }
    }

    public static void isShowAd(String adId, boolean isShow) {
        // adId must be decimal text: "12" becomes 12, while "x" throws NumberFormatException,
        // which is caught and printed without changing the ad.
        Log.i("SdkAPI", "isShowAd adId:" + adId + "isShow:" + isShow);
        try {
            GameAdBiz.getInstance(Global.gameContext).isShowAd(Integer.valueOf(adId), isShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the value to ActivityBiz without parsing it here.
     */
    public static void refreshActivityData(String value) {
        Log.i("SdkAPI", "refreshActivityData value:" + value);
        ActivityBiz.getInstance(Global.gameContext).refreshActivityData(value);
    }

    /**
     * 获取排行数据
     * @param type
     * @return
     */
    public static String getAddRank(String type) {
        // Runs on the caller's thread with the current token.
        Log.i("SdkAPI", "getAddRank type:" + type);
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getAddRank(token,type);
        return result;
    }

    /**
     * Async form of getAddRank; a null reply or callback sends nothing.
     */
    public static void getAddRankT(final String type,final String callback) {
        Log.i("SdkAPI", "getAddRankT type:" + type);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getAddRank(token,type);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 请求配置信息
     * @param configKeys
     * @return String
     */
    public static String getModelConfig(String configKeys) {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String data = biz.getModelConfig(token,configKeys);
        return data;
    }

    /**
     * Async form of getModelConfig; a null reply or callback sends nothing.
     */
    public static void getModelConfigT(final String  configKeys,final String callback){
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getModelConfig(token,configKeys);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Checks whether one fixed package name is installed, through SysCaller.isInstall.
     */
    public static boolean isInstall(Activity context){
        return SysCaller.isInstall(context, "com.vivo.game");
    }

    /**
     * Writes into the private "config" preferences that getConfig reads. commit() writes
     * synchronously, so getConfig sees the value as soon as this returns.
     */
    public static final void saveConfig(String key, String value) {
        SharedPreferences sp = Global.gameContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 提示Dialog
     */
    public static void showDialog(String text){
        ShowInfoDialog dialog = new ShowInfoDialog(Global.gameContext,text);
        dialog.show();
    }
    /**
     * This and the getRecharge, getLogInit, getScoreList, rechargeGoods, putMyReward, getRate and
     * getPuzzlePieces pairs below follow one pattern. The plain method runs on the caller's thread
     * and returns the biz result. The T method runs it on a worker thread and sends it only when
     * both callback and result are non-null.
     */
    public static String getRecharge() {
        String result = "";
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getRecharge();
        return result;
    }

    public static void getRechargeT(final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getRecharge();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    public static String getLogInit() {
        String result = "";
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.getLogInit();
        return result;
    }

    /**
     * Async form of getLogInit; a null reply or callback sends nothing.
     */
    public static void getLogInitT(final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getLogInit();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Sends the data with the current token and has no synchronous counterpart.
     */
    public static void addScoreByMcT(final String data,final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String token = getToken();
                String ret = biz.addScoreByMc(token, data);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    public static String getScoreList(final String scoreId) {
        String result = "";
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String token = getToken();
        result = biz.getScoreList(token, scoreId);
        return result;
    }

    public static void getScoreListT(final String scoreId,final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String token = getToken();
                String ret = biz.getScoreList(token, scoreId);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Passes the goods id and pay limit with the current token and returns the reply.
     */
    public static String rechargeGoods(final String goodsId,final String payLimit) {
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.rechargeGoods(token, goodsId,payLimit);
        return result;
    }

    public static void rechargeGoodsT(final String goodsId,final String payLimit,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.rechargeGoods(token, goodsId, payLimit);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Reports goods through biz.addGoods; there is no synchronous form.
     */
    public static void myGoodsT(final String data,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addGoods(token,data);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Fetches packs for the given data with the current token.
     */
    public static void getPacksT(final String data,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPacks(token,data);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Preferences file name shared by saveConfig and getConfig.
     */
    private final static String CONFIG_FILE = "config";

    /**
     * Used by both init methods and all rank uploads. A true result suppresses those uploads and,
     * during init, shows a warning toast.
     */
    public static boolean isInstallXiu(){
        Log.i("SdkAPI", "isInstallXiu");
        return new PlaneBiz(Global.gameContext).getCheckApk();
    }

    public static String putMyReward(final String id) {
        String result = "";
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        result = biz.putMyReward(token, id);
        return result;
    }

    public static void putMyRewardT(final String id,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.putMyReward(token,id);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    public static String getRate(final String shopid) {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String result = biz.getRate(token, shopid);
        return result;
    }

    public static void getRateT(final String shopid,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getRate(token,shopid);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    public static String getPuzzlePieces() {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.getPuzzlePieces(token);
    }

    public static void getPuzzlePiecesT(final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPuzzlePieces(token);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread; addRechargeLogT is its async form.
     */
    public static String addRechargeLog(final String payLimit) {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.addRechargeLog(token,payLimit);
    }

    /**
     * Takes no token; shareAppT is its async form.
     */
    public static String shareApp(final String shopId) {
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String result = biz.shareApp(shopId);
        return result;
    }

    public static void shareAppT(final String shopId,final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.shareApp(shopId);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * birdAd and birdBigAd and their T forms take no token and follow the same return-or-send
     * pattern.
     */
    public static String birdAd() {
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String result = biz.birdAd();
        return result;
    }

    public static void birdAdT(final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.birdAd();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    public static String birdBigAd() {
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        String result = biz.birdBigAd();
        return result;
    }

    public static void birdBigAdT(final String callback) {
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.birdBigAd();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * Delegates the package check to PlaneBiz.
     */
    public static boolean isPackageInstalled(String packageName) {
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.isPackageInstalled(packageName);
    }

    public static void addRechargeLogT(final String payLimit,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addRechargeLog(token,payLimit);
                if (callback!=null && ret!=null) {
                    SingleAPI.sendMessageToUnity(callback,ret);
                }
            }
        }.start();
    }

    //PK赛开始

    /**
     * 获取参赛人数，
     * @return
     */
    public static String getPkUserCount(){
        // The PK methods below pass the current token. Each plain form returns the reply, and each
        // T form sends it only when it and the callback are non-null.
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.getPkUserCount(token);
    }
    public static void getPkUserCountT(final String callback){
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPkUserCount(token);
                if (callback!=null && ret!=null) {
                    SingleAPI.sendMessageToUnity(callback,ret);
                }
            }
        }.start();
    }
    /**
     * PK赛报名
     * @param params
     * @return
     */
    public static String pkBaomin(final String params) {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.pkBaomin(token,params);
    }
    public static void pkBaominT(final String params,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.pkBaomin(token,params);
                if (callback!=null && ret!=null) {
                    SingleAPI.sendMessageToUnity(callback,ret);
                }
            }
        }.start();
    }

    /**
     * 提交PK赛分数
     * @param data
     * @return
     */
    public static String addPkScore(String data) {
        String token = getToken();
        PlaneBiz biz = new PlaneBiz(Global.gameContext);
        return biz.addPkScore(token,data);
    }
    public static void addPkScoreT(final String data,final String callback) {
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addPkScore(token,data);
                if (callback!=null && ret!=null) {
                    SingleAPI.sendMessageToUnity(callback,ret);
                }
            }
        }.start();
    }

    //PK赛结束

    public static void showWifiSettingPage() {
        // On API levels above 10 this opens the general settings screen; on 10 and below it opens
        // wireless settings. For example API 9 opens wireless settings. Nothing happens while
        // Global.gameContext is null.
        if (Build.VERSION.SDK_INT > 10) {
            if (Global.gameContext != null)
                Global.gameContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            if (Global.gameContext != null)
                Global.gameContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * 获取山鬼登录的Token, 没进行登录返回为空串
     *
     * @return String
     */
    public static String getToken() {
        Log.i("SdkAPI", "getToken");
        // The token comes from AccountAPI.getCurrentAccount. When there is no account, fastLogin
        // is called, but its result is not used, so this call still returns "".
        String loginToken = "";
        Account account = AccountAPI.getCurrentAccount();
        if (account != null) {
            loginToken = account.token.value;
        } else {
            fastLogin();
        }
        // Logs only whether a token was found, never the token itself.
        Log.i("SdkAPI", "getToken  " + (loginToken.length() > 0 ? "ok" : "empty"));
        return loginToken;
    }

    public static String getImei() {
        Log.i("SdkAPI", "getImei");
        // Returns "" when there is no context or when getDeviceId throws. When getDeviceId returns
        // null, null is returned.
        String imei = "";
        try {
            if (Global.gameContext != null) {
                TelephonyManager tm = (TelephonyManager) Global.gameContext.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Returns the current account's loginTime, or 0 when AccountAPI has no current account.
     */
    private static long getLoginTime() {
        long loginTime = 0;
        Account account = AccountAPI.getCurrentAccount();
        if (account != null) {
            loginTime = account.loginTime;
        }
        return loginTime;

    }

    /**
     * 显示小熊的活动页
     */
    public static void showBearActivityPage() {
        // Opens only after init has stored a context, and passes no parameters.
        if (checkIsInit()) {
            SingleAPI.showWebViewByDialog(URLConfig.URL_BEAR_ACTIVITY_PAGE, null);
        }
    }

    /**
     * 显示小熊的充值页
     *
     * @param list Unity传入的活动数据
     */
    public static void showBearRecharge(String list) {
        // String.valueOf makes a null list arrive as the text "null".
        final String url = URLConfig.URL_BEAR_RECHARGE_PAGE;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("list", String.valueOf(list));
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * Like showBearRecharge, with isScore "2" added.
     */
    public static void showMyDaiJinJuan(String list) {
        final String url = URLConfig.URL_BEAR_MY_DJJ;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("list", String.valueOf(list));
        param.put("isScore", "2");
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 显示小熊的活动页
     *
     * @param list Unity传入的活动数据
     */
    public static void showBearAction(String type, String list) {
        // The list is encrypted before it is sent, and the type is passed as typeId text.
        final String url = URLConfig.URL_BEAR_ACTION;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("list", EncryptUtil.encrypt(String.valueOf(list)));
        param.put("isScore", "2");
        param.put("typeId", String.valueOf(type));
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 显示小熊客服页面
     *
     */
    public static void showKefu() {
        // Opens the fixed customer-service page with an empty parameter map.
        Log.i("SdkAPI", "showKefu");
        final String url = URLConfig.URL_BEAR_KEFU;
        HashMap<String, String> param = new HashMap<String, String>();
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 显示小熊dialog中的自定义URL页面
     *
     * @param url 自定义url
     */
    public static void openDialogUrl(String url) {
        // Also used by the chat-room Handler cases, which build the URL first.
        Log.i("SdkAPI", "openDialogUrl url=" + url);
        HashMap<String, String> param = new HashMap<String, String>();
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 弹出自定义Url页面
     *
     * @param url
     * @param isNeedExitButton
     */
    public static void openWebPage(String url, boolean isNeedExitButton) {
        // Passes the exit-button flag through to SingleAPI.
        HashMap<String, String> param = new HashMap<String, String>();
        SingleAPI.showWebViewByDialog(url, param, isNeedExitButton);
    }

    /**
     * Encrypts data and adds isScore "2".
     */
    public static void openQQAction(String data) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("isScore", "2");
        param.put("data", EncryptUtil.encrypt(String.valueOf(data)));
        SingleAPI.showWebViewByDialog(URLConfig.TELENT_BROWSER_ACTION_URL, param);
    }

    /**
     * The key is sent as plain text and only data is encrypted.
     */
    public static void openCenter(String key, String data) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("isScore", "2");
        param.put("key", String.valueOf(key));
        param.put("data", EncryptUtil.encrypt(String.valueOf(data)));
        SingleAPI.showWebViewByDialog(URLConfig.CENTER_ROOT, param);
    }

    public static void oldRank(String list, String Scroe) {
        Log.i("oldRank", Scroe);
        // Unlike the other web pages, this URL is first resolved through UrlUtils.getUrlConfig.
        // Both values are encrypted, and the score goes under the key "Scroe" as written.
        String url = UrlUtils.getInstance(Global.gameContext).getUrlConfig(URLConfig.URL_BEAR_OLD_RANK);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("isScore", "2");
        param.put("list", EncryptUtil.encrypt(String.valueOf(list)));
        String s = EncryptUtil.encrypt(String.valueOf(Scroe));
        Log.i("oldRank", s);
        param.put("Scroe", s);
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 显示活动页，传入的是可点击的活动信息按钮
     *
     * @param list 活动列表
     * @param id   选择的活动的id
     */
    public static void activityPage(String list, String id) {
        Log.i("SdkAPI", "activityPage list=" + list + " id=" + id);
        // The base URL is resolved through UrlUtils.getUrlConfig and the list is encrypted. When
        // exactly one center has type 0, the MSG_SHOW_ACTIVITY_PAGE case calls this with
        // Global.activityList and that center's id.
        String url = UrlUtils.getInstance(Global.gameContext).getUrlConfig("http://activity.example:8100/activity/");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("data", EncryptUtil.encrypt(String.valueOf(list)));
        param.put("id", id);
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * The counts pass through mGoldNum and mDiamondNum, so a second call before the Handler runs
     * replaces the first pair.
     */
    public static void showLotteryPage(int goldNum, int diamondNum) {
        Log.i("SdkAPI", "showLotteryPage goldNum=" + goldNum + " diamondNum=" + diamondNum);
        mGoldNum = goldNum;
        mDiamondNum = diamondNum;
        getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_LOTTERY_PAGE);
    }

    public static void showMoneyTreePage(boolean isShowCharge) {
        Log.i("SdkAPI", "showMoneyTreePage isShowCharge=" + isShowCharge);
        Message msg = new Message();
        msg.what = MSG_SHOW_MONEY_TREE_PAGE;
        // Autoboxed to Boolean; the MSG_SHOW_MONEY_TREE_PAGE case unboxes it with a cast.
        msg.obj = isShowCharge;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    public static void setMoneyTreeChargePoint(String chargePoint) {
        Log.i("SdkAPI", "setMoneyTreeChargePoint chargePoint=" + chargePoint);
        // Stores the charge point in MoneyTreeBiz for its dialog to use.
        MoneyTreeBiz.getInstance(Global.gameContext).setMoneyTreeChargePoint(chargePoint);
    }

    public static void showNewYearPage(int amount, int signInSwitch, int version, String date, boolean isShowGift) {
        Log.i("SdkAPI", "showNewYearPage amount=" + amount + " signInSwitch=" + signInSwitch + " version=" + version + " date=" + date + " isShowGift=" + isShowGift);
        // All five arguments go into static fields before the message is posted, and the Handler
        // reads them when it runs.
        Message msg = new Message();
        msg.what = MSG_SHOW_NEW_YEAR_PAGE;
        curAmount = amount;
        curDate = date;
        curSignInSwitch = signInSwitch;
        curVersion = version;
        showGift = isShowGift;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    public static void checkExchange(String json, boolean isCanExchange) {
        Log.i("SdkAPI", "checkExchange json=" + json + " isCanExchange=" + isCanExchange);
        // Passes the JSON and flag to NewYearBiz on the caller's thread.
        NewYearBiz.getInstance().checkExchange(json, isCanExchange);
    }

    /**
     * 显示指定id的活动页
     *
     * @param id
     */
    public static void showWebPage(String id) {
        Log.i("SdkAPI", "id = " + id);
        // Like activityPage, but Global.activityList is first rebuilt from Global.activityData,
        // then encrypted and sent with the chosen id.
        String url = UrlUtils.getInstance(Global.gameContext).getUrlConfig("http://activity.example:8100/activity/");
        Global.activityList = Global.activityData.toJson(Global.activityData);
        HashMap<String, String> param = new HashMap<String, String>();
        String list = EncryptUtil.encrypt(String.valueOf(Global.activityList));
        param.put("data", list);
        param.put("id", id);
        SingleAPI.showWebViewByDialog(url, param);
    }

    /**
     * 设置玩家身上的信息
     *
     * @param score 玩家的分数
     */
    public static void setPlayerScore(int score) {
        // The setPlayer* methods fill Global.activityData, which getAdPage, getMailPage,
        // getActivityPage and showWebPage serialize into Global.activityList.
        Global.activityData.setScore(score);
    }

    /**
     * 设置玩家身上的信息
     *
     * @param data 玩家的游戏数据
     */
    public static void setPlayerData(String data) {
        Global.activityData.setData(data);

    }

    /**
     * 设置玩家身上的信息
     *
     * @param dayCharge 玩家的每日充值信息
     */
    public static void setPlayerDayCharge(int dayCharge) {
        Global.activityData.setDayCharge(dayCharge);
    }

    public static void setPlayerTotalPrice(int totalPrice) {
        Global.activityData.setTotalPrice(totalPrice);
    }

    /**
     * 设置玩家身上的信息
     *
     * @param level 玩家的等级信息
     */
    public static void setPlayerLevel(int level) {
        Global.activityData.setLevel(level);
    }

    /**
     * 设置玩家身上的信息
     *
     * @param dropCount 玩家的掉落数量
     */
    public static void setPlayerDropCount(String dropCount) {
        Global.activityData.setDropCount(dropCount);
    }

    /**
     * 共用数据
     */
    public static void getCommonDataT(final String data,final String callback) {
        // Takes no token; a null reply or callback sends nothing.
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getCommonData(data);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 成就数据
     */
    public static void getCollectionDataT(final String callback) {
        // Takes no token and forwards the collection data.
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getCollectionData();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 领取成就奖励
     */
    public static void addRewardsT(final String type ,final String callback) {
        // Claims the reward of the given type with the current token.
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addRewards(getToken(),type);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 快速登录
     *
     * @return
     */
    public static Protocol<Account> fastLogin() {
        // Returns null without trying when a login is already under way or init has not stored a
        // context. isLoging is set only for the length of the AccountBiz.fastLogin call.
        Protocol<Account> accountProtocol = null;
        if (!isLoging) {
            if (checkIsInit()) {
                isLoging = true;
                accountProtocol = new AccountBiz(Global.gameContext).fastLogin(null, null);
                isLoging = false;
            }
        }
        return accountProtocol;
    }

    private static boolean checkIsInit() {
        // A stored context is the only thing checked to decide whether init has run.
        return Global.gameContext != null;
    }

    private static void showToast(String msg) {
        // Called from Handler cases, so the toast is created on the main thread.
        Toast.makeText(Global.gameContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getPackageSignTime() {
        // Returns the package signing time from PackageInfoUtil.
        return PackageInfoUtil.getInstance(Global.gameContext).getPackageSignTime();
    }

    /**
     * Posts MSG_SHOW_RECHARGE with the listener, and that case opens RechargeDialog.
     */
    public static void checkcharge(CheckCodeListener listener) {
        Message msg = new Message();
        msg.what = MSG_SHOW_RECHARGE;
        msg.obj = listener;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(msg);
    }

    //PVP竞技场开始

    /**
     * 游戏存档
     * @param gameData
     * @param callback
     */
    public static void gameArchiveT(final String gameData, final String callback){
        // The PVP and PVE methods below send no token. Each T method forwards the biz reply only
        // when it and the callback are non-null.
        Log.i("SdkAPI", "gameArchiveT()  ===>  (gameData=" + gameData + " ) (callback = " + callback + ")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.gameArchive(gameData);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 获取最近用过的用户
     * @param count
     * @param score
     * @param callback
     */
    public static void getPvpUserListT(final String count, final String score, final String callback){
        Log.i("SdkAPI", "getPvpUserListT()  ===>  (count=" + count + ") (score = " + score + ") (callback=" + callback + ")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPvpUserList(count, score);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 获取游戏存档
     * @param fuid
     * @param callback
     */
    public static void getPvpUserDataT(final String fuid, final String callback){
        Log.i("SdkAPI", "getPvpUserDataT()  ===>  (fuid=" + fuid + ") (callback=" + callback + ")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPvpUserData(fuid);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 提交分数
     * @param count
     * @param score
     * @param result
     * @param callback
     */
    public static void addPvpScoreT(final String count, final String score, final String result, final String callback){
        Log.i("SdkAPI", "addPvpScoreT()  ===>  (count="+count+") (score=" + score + ") (result=" + result + ") (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addPvpScore(count, score, result);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 获取排行榜
     * @param offset
     * @param limit
     */
    public static void getPvpRankT(final String offset, final String limit, final String callback){
        Log.i("SdkAPI", "getPvpRankT()  ===>  (offset=" + offset + ") (limit=" + limit + ") (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPvpRank(offset, limit);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    //PVP竞技场结束

    //PVE角斗场开始
    /**
     * 角斗场首次初始化角斗场数据
     * @param callback
     */
    public static void gamePveInitT(final String callback){
        Log.i("SdkAPI", "gamePveInitT()  ===> (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.gamePveInit();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 更新插入游戏信息
     * @param callback
     */
    public static void addGamePveT(final String callback){
        Log.i("SdkAPI", "addGamePveT()  ===> (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addGamePve();
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 更新插入游戏信息
     * @param maxScore
     * @param force
     * @param callback
     */
    public static void addPveScoreT(final String roundCount, final String playTime, final String score, final String maxScore, final String force, final String callback){
        Log.i("SdkAPI", "addPveScoreT()  ===>  (count=" + roundCount + ") (time=" + playTime + ") (score=" + score + ") (maxScore=" + maxScore + ") (force=" + force + ") (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.addPveScore(roundCount, playTime, score, maxScore, force);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    /**
     * 获取排行榜
     * @param offset
     * @param limit
     */
    public static void getPveRankT(final String offset, final String limit, final String callback){
        Log.i("SdkAPI", "getPveRankT()  ===>  (offset=" + offset + ") (limit=" + limit + ") (callback="+callback+")" );
        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String ret = biz.getPveRank(offset, limit);
                if (callback != null && ret != null) {
                    SingleAPI.sendMessageToUnity(callback, ret);
                }
            }
        }.start();
    }

    //PVE角斗场结束

    static Handler getHandler(Activity act) {
        // The Handler is built on act's main looper, so messages posted from worker threads run on
        // the UI thread. Callers pass (Activity) Global.gameContext, so init must have stored an
        // Activity there.
        Handler mHandler = handlers.get(act);
        if (mHandler == null) {
            mHandler = new Handler(act.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_TOAST:
                            showToast(msg.obj.toString());
                            break;
                        case MSG_SHOW_USER_MSG:
                            // Uses the three-argument constructor with 6 and 1 and no listener,
                            // unlike showUserMsg.
                            UserMsgDialog dialog = new UserMsgDialog(Global.gameContext, 6, 1);
                            dialog.show();
                            break;
                        case MSG_SHOW_INIT_AD:
                            GameAdBiz.getInstance(Global.gameContext).showInitAd();
                            break;
                        case MSG_SHOW_INIT_BY_POSITION:
                            ActivityBiz.getInstance(Global.gameContext).showInitAdByPosition(Constants.curPosition);
                            break;
                        case MSG_SHOW_UNITY_TOAST:
                            String str = (String) msg.obj;
                            showToast(str);
                            break;
                        case MSG_SHOW_EXIT:
                            // mListener is null unless showExitGame(OnExitGameListener) has run.
                            new ExitGameDialog(Global.gameContext, mListener).show();
                            break;
                        case MSG_SHOW_MAIL:
                            new MailDialog(Global.gameContext).show();
                            break;
                        case MSG_SHOW_STORE:
                            showStore();
                            break;
                        // Init posts this case, so CrashHandler is set up on the main thread with
                        // the application context. A failure is printed and does not stop the app.
                        case MSG_ERROR_LOG://初始化崩溃日志收集
                            try {
                                CrashHandler crashHandler = CrashHandler.getInstance();
                                crashHandler.init(Global.gameContext.getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_SHOW_CDKEY_JAVA:
                            CdKeyCallback cdKeyCallback = (CdKeyCallback) msg.obj;
                            showCdKeyDialog(cdKeyCallback);
                            break;
                        case MSG_SHOW_CDKEY:
                            try {
                                String cdKeyCallback1 = (String) msg.obj;
                                showCdKeyDialog(cdKeyCallback1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_SHOW_CDKEY_RESULT:
                            String result = (String) msg.obj;
                            // The result reaches Java code only if showCdKeyDialog(CdKeyCallback)
                            // stored a listener.
                            if (mCallback != null && result != null) {
                                mCallback.onResult(result);
                            }
                            break;
                        case MSG_SHOW_CHECK_CODE:
                            CheckCodeListener listener = (CheckCodeListener) msg.obj;
                            CheckCodeNewDialog codeDialog = new CheckCodeNewDialog(Global.gameContext, listener);
                            codeDialog.show();
                            break;
                        case MSG_SHOW_MESSAGE:
                            CheckCodeListener callback = (CheckCodeListener) msg.obj;
                            new MessageDialog(Global.gameContext, mButtonNum, mText, callback).show();
                            break;
                        case MSG_SHOW_CHECK_ICON:
                            CheckCodeListener checkCodeListener = (CheckCodeListener) msg.obj;
                            CheckIconDialog dialogCheckIcon = new CheckIconDialog(Global.gameContext, checkCodeListener);
                            dialogCheckIcon.show();
                            break;
                        // A single center of type 0 opens its web page directly. A single center
                        // of another type, or several centers, open the list dialog. An empty list
                        // shows nothing.
                        case MSG_SHOW_ACTIVITY_PAGE:
                            try {
                                ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(Global.gameContext).activityCenters;
                                if (activityCenters != null && activityCenters.size() > 0) {
                                    if (activityCenters.size() == 1) {
                                        ActivityCenter activity = activityCenters.get(0);
                                        if (activity != null && activity.getType() == 0) {
                                            activityPage(Global.activityList, activityCenters.get(0).getId());
                                        } else {
                                            ActivityCenterDialog dialog1 = new ActivityCenterDialog(Global.gameContext, activityCenters);
                                            dialog1.show();
                                        }
                                    } else {
                                        ActivityCenterDialog dialog1 = new ActivityCenterDialog(Global.gameContext, activityCenters);
                                        dialog1.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_SHOW_LOTTERY_PAGE:
                            LotteryDialog lotteryDialog = new LotteryDialog(Global.gameContext, mGoldNum, mDiamondNum);
                            lotteryDialog.show();
                            break;
                        case MSG_SHOW_RECHARGE:
                            CheckCodeListener checkchargeListener = (CheckCodeListener) msg.obj;
                            new RechargeDialog(Global.gameContext, checkchargeListener).show();
                            break;
                        case MSG_SHOW_MONEY_TREE_PAGE:
                            // The cast unboxes the Boolean posted by showMoneyTreePage.
                            boolean isShowCharge = (boolean) msg.obj;
                            MoneyTreeDialog moneyTreeDialog = new MoneyTreeDialog(Global.gameContext, isShowCharge);
                            moneyTreeDialog.show();
                            break;
                        case MSG_SHOW_NEW_YEAR_PAGE:
                            NewYearBiz.getInstance().showPage(curAmount, curSignInSwitch, curVersion, curDate, showGift);
                            break;
                        case MSG_ONLINE_CHAT_ROOM:
                            // The sex comes from preferences and defaults to -1. For nickname
                            // "abc" and VIP 3 the query becomes "?nickname=abc&vip=3&sex=-1". The
                            // nickname is appended as it is, and the URL then goes through
                            // UrlUtils.formatUrl. isNeedFrame is cleared before the page opens.
                            SharedPreferences spf = Global.gameContext.getSharedPreferences("user_sex_file", Context.MODE_PRIVATE);
                            int sex = spf.getInt("user_sex", -1);
                            String nickName = SdkAPI.getNickNameT();
                            int vipLevel = (int) msg.obj;
                            String chatRoomUrl = "http://chat.example/";
                            chatRoomUrl += "?nickname="+nickName;
                            chatRoomUrl += "&vip="+vipLevel;
                            chatRoomUrl += "&sex="+sex;
                            chatRoomUrl = UrlUtils.getInstance(Global.gameContext).formatUrl(chatRoomUrl);
                            Constants.isNeedFrame = false;
                            SdkAPI.openDialogUrl(chatRoomUrl);
                            break;
                        case MSG_UPDATE_NICK_NAME:
                            try {
                                String ret = (String) msg.obj;
                                // Status 1 opens the chat page with curNickName and updates the
                                // cached account's nickname in memory. Any other status shows the
                                // server's msg as a toast, and a reply that does not parse is
                                // printed and ignored.
                                JSONObject json = new JSONObject(ret);
                                if (json.has("status")) {
                                    int status = json.getInt("status");
                                    if (status == 1) {
                                        String chatroomurl = "http://chat.example/";
                                        chatroomurl += "?nickname=" + curNickName;
                                        chatroomurl = UrlUtils.getInstance(Global.gameContext).formatUrl(chatroomurl);
                                        SdkAPI.openDialogUrl(chatroomurl);
                                        try {
                                            Account account = Global.curAccount;
                                            if (account == null) {
                                                AccountBiz biz = new AccountBiz(Global.gameContext);
                                                account = biz.getLastLoginRecord();
                                            }
                                            if (account != null) {
                                                account.nickname = curNickName;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (json.has("msg")) {
                                            showToast(json.getString("msg"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_SHOW_HELLO_WORLD:
                            // Shows a fixed short toast; showHelloWorld is the only sender.
                            Toast.makeText(Global.gameContext, "Hello World", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            handlers.put(act, mHandler);
        }
        return mHandler;
    }

    private static void showCdKeyDialog(CdKeyCallback cdKeyCallback) {
        // The callback is stored before the dialog is built, so MSG_SHOW_CDKEY_RESULT can find it
        // later. The dialog cannot be cancelled by a touch outside it or by the back key, so only
        // its two buttons close it.
        mCallback = cdKeyCallback;
        final EditText inputServer = new EditText(Global.gameContext);
        android.widget.LinearLayout.LayoutParams editTextParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputServer.setLayoutParams(editTextParams);
        LinearLayout layout = new LinearLayout(Global.gameContext);
        layout.addView(inputServer);
        AlertDialog dialog = new AlertDialog.Builder(Global.gameContext).setTitle("输入兑换码")
                .setPositiveButton(Res.getString(Global.gameContext, "lab_confirm"), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mCallback != null) {
                            String cdkey = inputServer.getText().toString();
                            // Only space characters are removed, so "AB CD 12" becomes "ABCD12". A
                            // code that is empty after that is ignored.
                            cdkey = cdkey.replace(" ", "");
                            if (cdkey != null && !"".equals(cdkey)) {
                                // off the UI thread; the answer comes back as MSG_SHOW_CDKEY_RESULT
                                new ExchangeCodeThread(null, cdkey).start();
                            }
                        }
                    }
                })
                .setNegativeButton(Res.getString(Global.gameContext, "exit_game_cancel"), null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(layout);
        dialog.show();
    }

    /**
     * Asks for a nickname. A non-empty name is URL-encoded, falling back to the raw name if
     * encoding throws, and sent on a worker thread. The reply goes to MSG_UPDATE_NICK_NAME so its
     * follow-up runs on the main thread. An empty name opens the chat page with an empty nickname
     * and clears the cached account's nickname.
     */
    public static void updateNickNameDialog() {
        Log.i("SdkAPI", "updateNickNameDialog");
        final EditText inputServer = new EditText(Global.gameContext);
        android.widget.LinearLayout.LayoutParams editTextParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputServer.setLayoutParams(editTextParams);
        LinearLayout layout = new LinearLayout(Global.gameContext);
        layout.addView(inputServer);
        AlertDialog dialog = new AlertDialog.Builder(Global.gameContext).setTitle("输入昵称")
                .setPositiveButton(Res.getString(Global.gameContext, "lab_confirm"), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String nickName = inputServer.getText().toString();
                        nickName = nickName.replace(" ", "");
                        if (nickName != null && !"".equals(nickName)) {
                            curNickName = nickName;
                            final String inputName = nickName;
                            new Thread() {
                                public void run() {
                                    String token = getToken();
                                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                                    String encodedName = inputName;
                                    try {
                                        encodedName = UrlUtils.getInstance(Global.gameContext).URLEncode(inputName);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String ret = biz.updateNickName(token, encodedName);
                                    Message msg = new Message();
                                    msg.what = MSG_UPDATE_NICK_NAME;
                                    msg.obj = ret;
                                    getHandler((Activity) Global.gameContext).sendMessage(msg);
                                }
                            }.start();
                        } else {
                            curNickName = "";
                            String chatroomurl = "http://chat.example/";
                            chatroomurl += "?nickname=" + curNickName;
                            chatroomurl = UrlUtils.getInstance(Global.gameContext).formatUrl(chatroomurl);
                            SdkAPI.openDialogUrl(chatroomurl);
                            try {
                                Account account = Global.curAccount;
                                if (account == null) {
                                    AccountBiz biz = new AccountBiz(Global.gameContext);
                                    account = biz.getLastLoginRecord();
                                }
                                if (account != null) {
                                    account.nickname = curNickName;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton(Res.getString(Global.gameContext, "exit_game_cancel"), null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(layout);
        dialog.show();
    }

    /**
     * Callback-name form of the code dialog. The code, with spaces removed, is encrypted and sent
     * on a worker thread, and a non-null reply goes to the callback name. An empty code or a null
     * reply sends nothing.
     */
    private static void showCdKeyDialog(String callback) {
        final EditText inputServer = new EditText(Global.gameContext);
        android.widget.LinearLayout.LayoutParams editTextParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputServer.setLayoutParams(editTextParams);
        LinearLayout layout = new LinearLayout(Global.gameContext);
        layout.addView(inputServer);
        AlertDialog dialog = new AlertDialog.Builder(Global.gameContext).setTitle("输入兑换码")
                .setPositiveButton(Res.getString(Global.gameContext, "lab_confirm"), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String cdkey = inputServer.getText().toString();
                        cdkey = cdkey.replace(" ", "");
                        if (cdkey != null && !"".equals(cdkey)) {
                            final String cupSocketKey = "YOUR_CDKEY_SECRET";
                            final String key = EncryptUtil.encrypt(cdkey);
                            new Thread() {
                                public void run() {
                                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                                    String ret = biz.aiQiYi_GetCDKey(cupSocketKey, key);
                                    if (ret != null) {
                                        SingleAPI.sendMessageToUnity(callback, ret);
                                    }
                                }
                            }.start();
                        }
                    }
                })
                .setNegativeButton(Res.getString(Global.gameContext, "exit_game_cancel"), null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(layout);
        dialog.show();
    }

    /**
     * 关闭当前的对话框
     */
    public static void closeCurrentDialog() {
        // Closes only the dialog that NewBrowserDialog.instance refers to; other dialogs stay
        // open.
        if (NewBrowserDialog.instance != null) {
            NewBrowserDialog.instance.dismiss();
        }
    }

    /**
     * Returns the cache path that PathConfig.init fills in.
     */
    public static String getCacheFilePath() {
        return PathConfig.PATH_ABCD_CACHE;
    }

    public static void downLoadAndInstall(final Activity context) {
        // Can run before init: it stores the context if none is set and calls PathConfig.init when
        // PATH_ROOT is still null. The work is moved to the UI thread so the toast can show, and
        // the file goes to PATH_DOWNLOAD_APP.
        if (Global.gameContext == null) {
            Global.gameContext = context;
        }
        Log.d("debug", "context at download : " + context.hashCode());
        if (PathConfig.PATH_ROOT == null) {
            PathConfig.init(context);
        }
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    Toast.makeText(context, "安装包下载中...", Toast.LENGTH_LONG).show();
                    String url = "http://download.example/UnityGameInstaller.apk";
                    String path = PathConfig.PATH_DOWNLOAD_APP;
                    FileDownLoader.getInstance().download(url, path, new IDownLoadListener() {

                        @Override
                        public void loadSuccess(String path) {
                            File file = new File(path);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = null;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(Global.gameContext, "com.telrelix.gamecenter.sdk.offline.fileprovider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            Global.gameContext.startActivity(intent);
                        }

                        @Override
                        public void loadFailed(String reason) {
                            Log.d("AOC", "load error : " + reason);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty arguments fall back to defaults: an empty URL uses the fixed installer URL, and an
     * empty name saves to PATH_ROOT + "/1.apk". This overload does not call PathConfig.init and
     * needs Global.gameContext to be an Activity.
     */
    public static void downLoadAndInstall(String pkgname, String apkUrl, final String apkPathName) {
        ((Activity) Global.gameContext).runOnUiThread(new Runnable() {
            // Copies of the parameters that the Runnable reads when it runs.
            final String apkPathName1 = apkPathName;

            final String apkUrl1 = apkUrl;

            @Override
            public void run() {
                try {

                    Toast.makeText(Global.gameContext, "安装包下载中...", Toast.LENGTH_LONG).show();
                    String url = TextUtils.isEmpty(apkUrl1) ? "http://download.example/UnityGameInstaller.apk" : apkUrl1;
                    String apkName = TextUtils.isEmpty(apkPathName1) ? "1.apk" : apkPathName1;
                    Log.d(TAG, url);
                    String path = PathConfig.PATH_ROOT + "/" + apkName;
                    FileDownLoader.getInstance().download(url, path, new IDownLoadListener() {
                        @Override
                        public void loadSuccess(String path) {
                            File file = new File(path);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = null;
                            // Same API 24 split as the other overload: a content URI with read
                            // permission from 24 on, a file URI below that.
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(Global.gameContext, "com.telrelix.gamecenter.sdk.offline.fileprovider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            (Global.gameContext).startActivity(intent);
                        }

                        @Override
                        public void loadFailed(String reason) {
                            Log.d(TAG, "load error : " + reason);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads from the same "config" file saveConfig writes and returns null when the key was never
     * saved.
     */
    final static String getConfig(String key) {
        String result = null;
        SharedPreferences sp = Global.gameContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        result = sp.getString(key, null);
        return result;
    }
    /**
     * Posts MSG_SHOW_HELLO_WORLD, which shows a short toast on the main thread.
     */
    public static void showHelloWorld() {
        getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_HELLO_WORLD);
    }
}
