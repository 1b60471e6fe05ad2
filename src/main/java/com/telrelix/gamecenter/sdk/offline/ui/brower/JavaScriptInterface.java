/*
 * Connects a web page in an LTWebView to the native game and account layers. Script on the page
 * calls the JavascriptInterface methods. Most of them only wrap their argument in a Message and
 * post it to one Handler, which is created on first use and bound to the main looper. The
 * Handler's switch does the real work on the UI thread: it forwards strings through
 * SingleAPI.sendMessageToUnity, updates the account through AccountBiz or AccountAPI, calls game
 * methods found by reflection, or drives the hosting activity. downloadPkg and shareWx pass their
 * arguments through instance fields rather than msg.obj, while isInstall answers at once and
 * upload runs on its own thread.
 */
package com.telrelix.gamecenter.sdk.offline.ui.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obtalor.wxsdk.api.WXApi;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.OnResultListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.URLDATA;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    /**
     * Message codes for the handler switch. handleMessage dispatches on msg.what alone, so every
     * code a bridge method posts must be distinct.
     */
    private static final int CLOSE_PAGE = 1;
    private static final int SHOW_PAGE = 2;
    private static final int MODIFY_PASSWORD = 3;
    private static final int MODIFY_USERNAME = 4;
    private static final int ONEDIT_USER_INFO_SUCCESS = 5;
    private static final int BACK_TO_HOME = 6;
    private static final int HELLO_WORLD = 7;
    private static final int SHOW_MSG = 8;
    private static final int UPDATE_NICKNAME = 9;
    private static final int SHOW_DIALOG = 10;
    private static final int UPDATE_AVATAR = 11;
    private static final int SHOW_SELECT_AVATAR = 12;
    private static final int SHARE_SUCCESS = 13;
    private static final int SHARE_FAILED = 14;
    private static final int ADD_MONEY = 15;
    private static final int GIVE_USER_REWARD = 16;
    private static final int REDUCE_USER_ITEMS = 17;
    private static final int MY_GOODS = 18;
    private static final int OPEN_QQT = 19;
    private static final int START_CHALLENGE = 20;
    private static final int START_CHARGE = 21;
    private static final int START_NORMAL_LEVEL = 22;
    private static final int START_PROMOT_ACTIVITY = 23;
    private static final int ADD_ITEM = 24;
    private static final int ADD_DIDMOND = 25;
    private static final int RE_LOAD = 26;
    private static final int SHOW_ERROR_PAGE = 27;
    private static final int CALL_BACK = 28;
    private static final int DOWNLOAD_PKG = 29;
    private static final int IS_INSTALL = 30;
    /**
     * Several cases cast this context. BACK_TO_HOME and selectAvatar need an Activity, and
     * SHOW_PAGE needs a BrowserActivity.
     */
    private Context mContext = null;
    /**
     * Holds the last title that SHOW_PAGE parsed. It keeps its old value when a later payload has
     * no "title" key.
     */
    private String title = "";///$NON-NLS-1$
    private LTWebView ltWebView = null;
    private WebView mWebView = null;
    /**
     * SHOW_PAGE rebuilds this list only when the payload has a "data" key. Otherwise the previous
     * list, or null, is passed to setData again.
     */
    private ArrayList<URLDATA> datas = null;
    private static final int SHARE_WX = 31;
    private static final int UPDATE_SEX = 32;
    /**
     * downloadPkg writes pkgname, url and type on the calling thread, and the DOWNLOAD_PKG case
     * reads them later. The handler therefore uses whatever values are stored when it runs.
     */
    private String pkgname;
    private String url;
    private String type;
    /**
     * shareWx stores these share arguments and the SHARE_WX case reads them, the same hand-off as
     * the download fields.
     */
    private boolean isShareFriend;
    private int shareType;
    private String shareContent;
    private String shareUrl;
    private String shareReward;

    /**
     * getHandler creates this on its first call and reuses it for every later message.
     */
    private Handler mHandler = null;

    /**
     * Takes the inner WebView from ltWebView at construction, so ltWebView must be non-null here.
     * SHOW_ERROR_PAGE loads into that WebView.
     */
    public JavaScriptInterface(Context context, LTWebView ltWebView) {
        this.mContext = context;
        this.ltWebView = ltWebView;
        this.mWebView = ltWebView.getWebView();
    }

    /**
     * Does the same setup as the Context constructor. Passing the BrowserActivity here lets the
     * SHOW_PAGE cast succeed.
     */
    public JavaScriptInterface(BrowserActivity browserActivity, LTWebView ltWebView) {
        this.mContext = browserActivity;
        this.ltWebView = ltWebView;
        this.mWebView = ltWebView.getWebView();
    }

    /**
     * The JSON string is only queued here. It is parsed and handed to the activity in the
     * SHOW_PAGE case on the main thread.
     */
    @JavascriptInterface
    public void showPage(String strJson) {
        Log.i("JavaScriptInterface", "showPage " + strJson);
        Message msg = new Message();
        msg.what = SHOW_PAGE;
        msg.obj = strJson;
        getHandler().sendMessage(msg);
    }

    /**
     * Only the method name is logged, not the argument. The password is applied only if
     * Global.curAccount is non-null when the message is handled.
     */
    @JavascriptInterface
    public void modifyPassword(String newPassword) {
        Log.i("JavaScriptInterface", "modifyPassword");
        Message msg = new Message();
        msg.what = MODIFY_PASSWORD;
        msg.obj = newPassword;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void modifyUsername(String newUsername) {
        Log.i("JavaScriptInterface", "modifyUsername " + newUsername);
        Message msg = new Message();
        msg.what = MODIFY_USERNAME;
        msg.obj = newUsername;
        getHandler().sendMessage(msg);
    }

    /**
     * The result string goes to the game unchanged under the name "EditUserInfoCallback".
     */
    @JavascriptInterface
    public void onEditUserInfoSuccess(String msgStr) {
        Log.i("JavaScriptInterface", "onEditUserInfoSuccess " + msgStr);
        Message msg = new Message();
        msg.what = ONEDIT_USER_INFO_SUCCESS;
        msg.obj = msgStr;
        getHandler().sendMessage(msg);
    }

    /**
     * The handler finishes the hosting activity, so mContext must be an Activity.
     */
    @JavascriptInterface
    public void backToHome() {
        Log.i("JavaScriptInterface", "backToHome");
        getHandler().sendEmptyMessage(BACK_TO_HOME);
    }

    @JavascriptInterface
    public void helloWorld() {
        Log.i("JavaScriptInterface", "helloWorld");
        getHandler().sendEmptyMessage(HELLO_WORLD);
    }

    @JavascriptInterface
    public void showMsg(String msgStr) {
        Log.i("JavaScriptInterface", "showMsg " + msgStr);
        Message msg = new Message();
        msg.what = SHOW_MSG;
        msg.obj = msgStr;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void updateNickname(String nickname) {
        Log.i("JavaScriptInterface", "updateNickname " + nickname);
        Message msg = new Message();
        msg.what = UPDATE_NICKNAME;
        msg.obj = nickname;
        getHandler().sendMessage(msg);
    }
    
    /**
     * The int is boxed into an Integer in msg.obj. UPDATE_SEX unboxes it and saves it to shared
     * preferences.
     */
    @JavascriptInterface
    public void updateSex(int sex){
	Log.i("JavaScriptInterface", "updateSex " + sex);
	Message msg = new Message();
	msg.what = UPDATE_SEX;
	msg.obj = sex;
	getHandler().sendMessage(msg);	
    }

    @JavascriptInterface
    public void showDialog(String msgStr) {
        Log.i("JavaScriptInterface", "showDialog " + msgStr);
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.obj = msgStr;
        getHandler().sendMessage(msg);
    }

    /**
     * The handler passes the File to AccountAPI.updateCustomAvatart, but only when a current
     * account exists at that moment.
     */
    @JavascriptInterface
    public void updateAvatar(File avatar) {
        Log.i("JavaScriptInterface", "updateAvatar");
        Message msg = new Message();
        msg.what = UPDATE_AVATAR;
        msg.obj = avatar;
        getHandler().sendMessage(msg);
    }

    /**
     * Goes through the handler so that selectAvatar launches the picker on the main thread, with
     * request code 1001.
     */
    @JavascriptInterface
    public void showSelectAvatar() {
        Log.i("JavaScriptInterface", "showSelectAvatar");
        getHandler().sendEmptyMessage(SHOW_SELECT_AVATAR);
    }

    /**
     * Opens the system content picker for any image type. The chosen image comes back to the
     * activity's onActivityResult with this requestCode.
     */
    @JavascriptInterface
    private void selectAvatar(int requestCode) {
        Log.i("JavaScriptInterface", "selectAvatar");
        Intent intent = new Intent();
        intent.setType("image/*");///$NON-NLS-1$
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /**
     * The SHARE_SUCCESS case reports the result, closes the page and shows the toast.
     */
    @JavascriptInterface
    public void shareSuccess() {
        Log.i("JavaScriptInterface", "shareSuccess");
        getHandler().sendEmptyMessage(SHARE_SUCCESS);
    }

    @JavascriptInterface
    public void shareFailed() {
        Log.i("JavaScriptInterface", "shareSuccess");
        getHandler().sendEmptyMessage(SHARE_FAILED);
    }

    /**
     * closePage and close both post CLOSE_PAGE, so script gets the same effect from either name.
     * The SHOW_PAGE case also calls close when setData throws.
     */
    @JavascriptInterface
    public void closePage() {
        Log.i("JavaScriptInterface", "close web page");///$NON-NLS-1$
        getHandler().sendEmptyMessage(CLOSE_PAGE);
    }

    @JavascriptInterface
    public void close() {
        Log.i("JavaScriptInterface", "close web page");///$NON-NLS-1$
        getHandler().sendEmptyMessage(CLOSE_PAGE);
    }

    /**
     * The coin string goes to the game unchanged under the name "AddCoinAndCostTicket".
     */
    @JavascriptInterface
    public void addMoney(String coin) {
        Log.i("JavaScriptInterface", "addMoney " + coin);///$NON-NLS-1$
        Message msg = new Message();
        msg.what = ADD_MONEY;
        msg.obj = coin;
        getHandler().sendMessage(msg);
    }

    /**
     * How the items reach the game depends on Constants.curDeveloperType at the moment the message
     * is handled.
     */
    @JavascriptInterface
    public void giveUserReward(String items) {
        Log.i("JavaScriptInterface", "giveUserReward " + items);///$NON-NLS-1$
        Message msg = new Message();
        msg.what = GIVE_USER_REWARD;
        msg.obj = items;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void reduceUserItems(String items) {
        Log.i("JavaScriptInterface", "reduceUserItems " + items);///$NON-NLS-1$
        Message msg = new Message();
        msg.what = REDUCE_USER_ITEMS;
        msg.obj = items;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void myGoods() {
        Log.i("JavaScriptInterface", "myGoods");///$NON-NLS-1$
        getHandler().sendEmptyMessage(MY_GOODS);
    }

    @JavascriptInterface
    public void openQQT() {
        Log.i("JavaScriptInterface", "openQQT");///$NON-NLS-1$
        getHandler().sendEmptyMessage(OPEN_QQT);
    }

    /**
     * A null argument becomes the empty string, so sendMessageToUnity never receives null.
     * startCharge, startNormalLevel, startPromotActivity, addItem and AddDidmond follow the same
     * pattern.
     */
    @JavascriptInterface
    public void startChallenge(String str) {
        Log.i("JavaScriptInterface", "startChallenge " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.what = START_CHALLENGE;
        msg.obj = str;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void startCharge(String str) {
        Log.i("JavaScriptInterface", "startCharge " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.obj = str;
        msg.what = START_CHARGE;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void startNormalLevel(String str) {
        Log.i("JavaScriptInterface", "startNormalLevel " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.obj = str;
        msg.what = START_NORMAL_LEVEL;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void startPromotActivity(String str) {
        Log.i("JavaScriptInterface", "startPromotActivity " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.obj = str;
        msg.what = START_PROMOT_ACTIVITY;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void addItem(String str) {
        Log.i("JavaScriptInterface", "addItem " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.obj = str;
        msg.what = ADD_ITEM;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void AddDidmond(String str) {
        Log.i("JavaScriptInterface", "AddDidmond " + str);///$NON-NLS-1$
        if(str == null) {
            str = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.obj = str;
        msg.what = ADD_DIDMOND;
        getHandler().sendMessage(msg);
    }

    /**
     * Asks ltWebView, on the main thread, to load its failed URL again.
     */
    @JavascriptInterface
    public void reload() {
        Log.i("JavaScriptInterface", "reload");///$NON-NLS-1$
        getHandler().sendEmptyMessage(RE_LOAD);
    }

    /**
     * The handler loads "error/error.html" from "error.zip" into mWebView through
     * Utils.openWebPage.
     */
    @JavascriptInterface
    public void showErrorPage() {
        Log.i("JavaScriptInterface", "showErrorPage");///$NON-NLS-1$
        getHandler().sendEmptyMessage(SHOW_ERROR_PAGE);
    }

    /**
     * methodName names the target and methodValue is its argument, packed as a two-element array.
     * Only methodValue is defaulted to "", so methodName can still reach the handler as null.
     */
    @JavascriptInterface
    public void callback(String methodName, String methodValue) {
        Log.i("JavaScriptInterface", "callback");///$NON-NLS-1$
        if(methodValue == null) {
            methodValue = "";///$NON-NLS-1$
        }
        Message msg = new Message();
        msg.what = CALL_BACK;
        msg.obj = new String[]{methodName, methodValue};
        getHandler().sendMessage(msg);
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread.
     * Posting to this main-looper Handler moves all view, toast, activity and preference work onto
     * the UI thread, and messages are handled in the order they were posted.
     */
    private Handler getHandler() {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case CLOSE_PAGE:
                            if(ltWebView != null) {
                                ltWebView.onPageClose();
                            }
                            break;
                        // Expects a payload like {"title":"Shop","data":[{...},{...}]}. That
                        // example sets title to "Shop" and builds datas with two URLDATA entries,
                        // one per array object.
                        case SHOW_PAGE:
                            String strJson = (String) msg.obj;
                            try {
                                JSONObject json = new JSONObject(strJson);
                                if(json.has("title")) {///$NON-NLS-1$
                                    title = json.getString("title");///$NON-NLS-1$
                                }
                                if(json.has("data")) {///$NON-NLS-1$
                                    JSONArray list = json.getJSONArray("data");///$NON-NLS-1$
                                    datas = new ArrayList<URLDATA>();
                                    for(int i = 0; i < list.length(); i++) {
                                        JSONObject object = list.getJSONObject(i);
                                        URLDATA mUrldata = new URLDATA(object);
                                        datas.add(mUrldata);
                                    }

                                }
                                // If setData throws, including a ClassCastException when mContext
                                // is not a BrowserActivity, close() posts CLOSE_PAGE. The page
                                // then closes after this message finishes.
                                try {
                                    ((BrowserActivity) mContext).setData(title, datas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    close();
                                }

                            } catch (JSONException e) {
                                Log.i("debug", e.toString());///$NON-NLS-1$
                                e.printStackTrace();
                            }
                            break;
                        // The current account is read when the message is handled, not when script
                        // called. If there is no account, the new password is dropped.
                        case MODIFY_PASSWORD:
                            String newPassword = (String) msg.obj;
                            AccountBiz accountBiz = new AccountBiz(mContext);
                            Account curAccount = Global.curAccount;
                            if(curAccount != null) {
                                accountBiz.updatePassword(newPassword, curAccount.username);
                            }
                            break;
                        // Same rule as MODIFY_PASSWORD: the old username comes from
                        // Global.curAccount at handle time, and the change is dropped when there
                        // is none.
                        case MODIFY_USERNAME:
                            String newUsername = (String) msg.obj;
                            AccountBiz accountBiz2 = new AccountBiz(mContext);
                            Account curAccount2 = Global.curAccount;
                            if(curAccount2 != null) {
                                accountBiz2.updateUsername(newUsername, curAccount2.username);
                            }
                            break;
                        case ONEDIT_USER_INFO_SUCCESS:
                            String result = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("EditUserInfoCallback", result);///$NON-NLS-1$
                            break;
                        case BACK_TO_HOME:
                            ((Activity) mContext).finish();
                            break;
                        case HELLO_WORLD:
                            // A duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(mContext, "hello", 0).show();///$NON-NLS-1$
                            break;
                        case SHOW_MSG:
                            String txt = (String) msg.obj;
                            SDKGameboxToast.getInstance(mContext).show(txt);
                            break;
                        // The local update needs a current account. The server update through
                        // PlaneBiz runs on a new thread in every case, using the token from
                        // SdkAPI.getToken and Global.gameContext, which keeps the network call off
                        // the main thread.
                        case UPDATE_NICKNAME:
                            final String nickname = (String) msg.obj;
                            AccountBiz mBiz = new AccountBiz(mContext);
                            Account mAccount = Global.curAccount;
                            if(mAccount != null) {
                                mBiz.updateNickname(nickname, mAccount.username, mAccount.password);
                            }
                            new Thread() {
                                public void run() {
                                    String tokenId = SdkAPI.getToken();
                                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                                    biz.updateNickName(tokenId, nickname);
                                }
                            }.start();
                            break;
                        case SHOW_DIALOG:
                            String dialogJson = (String) msg.obj;
                            SdkAPI.showDialog(dialogJson);
                            break;
                        case UPDATE_AVATAR:
                            File avatar = (File) msg.obj;
                            // getCurrentAccount is called twice. Both calls read the account at
                            // handle time.
                            if(AccountAPI.getCurrentAccount() != null) {
                                String username5 = AccountAPI.getCurrentAccount().username;
                                AccountAPI.updateCustomAvatart(mContext, username5, avatar);
                            }
                            break;
                        case SHOW_SELECT_AVATAR:
                            selectAvatar(1001);
                            break;
                        // closePage and showMsg each post a new message, so they run after this
                        // case returns. The page closes first, then the "lab_share_success" text
                        // is shown.
                        case SHARE_SUCCESS:
                            SingleAPI.sendCommitResult(1, "success");///$NON-NLS-1$
                            closePage();
                            showMsg(Res.getString(mContext, "lab_share_success"));
                            break;
                        // Reports code -3 when a network is available and -1 when none is, both
                        // with "failed". The failure toast is then queued the same way as on
                        // success.
                        case SHARE_FAILED:
                            if(SysCaller.isNetWorking(Global.gameContext)) {
                                SingleAPI.sendCommitResult(-3, "failed");
                            } else {
                                SingleAPI.sendCommitResult(-1, "failed");
                            }
                            showMsg(Res.getString(mContext, "lab_share_failed"));
                            break;
                        case ADD_MONEY:
                            String coin = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("AddCoinAndCostTicket", coin);
                            break;
                        case GIVE_USER_REWARD:
                            String itemData = (String) msg.obj;
                            // Type 0 uses reflection and type 1 sends the items to the game by
                            // name. For any other value of curDeveloperType the items are dropped.
                            if(Constants.curDeveloperType == 0) {
                                // Native games receive the items through a method resolved by reflection
                                try {
                                    // Class and method names come from ClassMethodUtil. Each call
                                    // creates a new instance through the class's no-argument
                                    // constructor and invokes a single-String method declared on
                                    // that class. Any failure, such as a missing class or method,
                                    // is only printed.
                                    String rewardClassName = ClassMethodUtil.getInstantce().getClassName();
                                    Class<?> cls = Class.forName(rewardClassName);
                                    Method method = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getRewardMethod(), new Class[]{String.class});
                                    method.invoke(cls.newInstance(), new Object[]{itemData});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Constants.curDeveloperType == 1) {
                                SingleAPI.sendMessageToUnity("giveUserReward", itemData);
                            }
                            break;
                        // Same dispatch as GIVE_USER_REWARD, except the reflected method name
                        // comes from getReduceUserItems.
                        case REDUCE_USER_ITEMS:
                            String reduceData = (String) msg.obj;
                            if(Constants.curDeveloperType == 0) {
                                try {
                                    String rewardClassName = ClassMethodUtil.getInstantce().getClassName();
                                    Class<?> cls = Class.forName(rewardClassName);
                                    Method method = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getReduceUserItems(), new Class[]{String.class});
                                    method.invoke(cls.newInstance(), new Object[]{reduceData});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Constants.curDeveloperType == 1) {
                                SingleAPI.sendMessageToUnity("reduceUserItems", reduceData);
                            }
                            break;
                        case MY_GOODS:
                            // The game receives the name "myGoodsT" with an empty argument.
                            SingleAPI.sendMessageToUnity("myGoodsT", "");///$NON-NLS-1$
                            break;
                        case OPEN_QQT:
                            // Queues a fixed text through showMsg and opens nothing.
                            showMsg("\u8be5\u529f\u80fd\u5df2\u5173\u95ed");
                            break;
                        // This case and the five after it each forward their string unchanged
                        // under a fixed name.
                        case START_CHALLENGE:
                            String gameArgs = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("StartChallenge", gameArgs);///$NON-NLS-1$
                            break;
                        case START_CHARGE:
                            String gameArgs2 = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("StartCharge", gameArgs2);///$NON-NLS-1$
                            break;
                        case START_NORMAL_LEVEL:
                            String gameArgs3 = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("StartNormalLevel", gameArgs3);///$NON-NLS-1$
                            break;
                        case START_PROMOT_ACTIVITY:
                            String gameArgs4 = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("StartPromotActivity", gameArgs4);///$NON-NLS-1$
                            break;
                        case ADD_ITEM:
                            String gameArgs5 = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("AddItem", gameArgs5);///$NON-NLS-1$
                            break;
                        case ADD_DIDMOND:
                            String gameArgs6 = (String) msg.obj;
                            SingleAPI.sendMessageToUnity("AddDidmond", gameArgs6);///$NON-NLS-1$
                            break;
                        case RE_LOAD:
                            ltWebView.reloadFailedUrl();
                            break;
                        case SHOW_ERROR_PAGE:
                            Utils.openWebPage(mContext, mWebView, "error.zip", "error/error.html", false);///$NON-NLS-1$
                            break;
                        // Type 0 goes to JavaInterface.commonMethod. Every other type, including
                        // unknown ones, goes to sendMessageToUnity with methodName as the target.
                        case CALL_BACK:
                            String[] callbackArgs = (String[]) msg.obj;
                            if(Constants.curDeveloperType == 0) {
                                JavaInterface.getInstance().commonMethod(callbackArgs[0], callbackArgs[1]);
                            } else {
                                SingleAPI.sendMessageToUnity(callbackArgs[0], callbackArgs[1]);
                            }
                            break;
                        case DOWNLOAD_PKG:
                            // Uses the fields from the most recent downloadPkg call.
                            SdkAPI.downLoadAndInstall(pkgname, url, type);
                            break;
                        case SHARE_WX:
                            // A null reward becomes "" before the share call, and an empty string
                            // stays as it is.
                            if(shareReward == null || "".equals(shareReward)) {
                                shareReward = "";
                            }
                            WXApi.sdkShareToWx(mContext, isShareFriend, shareType, "",
                                    shareContent, shareUrl, shareReward);
                            break;
                        case UPDATE_SEX:
                            int sex = (Integer)msg.obj;
				// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously and returns once the
				// value is stored.
				SharedPreferences mSharedPreferences =mContext.getSharedPreferences("user_sex_file", 0);
				SharedPreferences.Editor edit = mSharedPreferences.edit();
                	edit.putInt("user_sex", sex);
                	edit.commit();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * Runs synchronously on the script's calling thread. Returns "1" if SysCaller reports the
     * package installed and "0" otherwise, and any exception also yields "0".
     */
    @JavascriptInterface
    public String isInstall(String pkgName) {
        Log.i("JavaScriptInterface", "isInstall");///$NON-NLS-1$
        String result = "0";
        try {
            boolean temp = SysCaller.isInstall(mContext, pkgName);
            result = temp ? "1" : "0";
        } catch (Exception e) {
        }
        return result;
    }

    @JavascriptInterface
    public void downloadPkg(String pkgname, String url, String type) {
        Log.i("JavaScriptInterface", "downloadPkg");///$NON-NLS-1$
        this.pkgname = pkgname;
        this.url = url;
        this.type = type;
        // No msg.obj is set because the arguments travel through the fields written above.
        Message msg = new Message();
        msg.what = DOWNLOAD_PKG;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void shareWx(boolean isFriend, int type, String content, String url, String reward) {
        Log.i("JavaScriptInterface", "shareWx");///$NON-NLS-1$
        this.isShareFriend = isFriend;
        this.shareType = type;
        this.shareContent = content;
        shareReward = reward;
        // The URL is normalized through UrlUtils.formatUrl at call time, before the message is
        // posted.
        shareUrl = UrlUtils.getInstance(mContext).formatUrl(url);
        Message msg = new Message();
        msg.what = SHARE_WX;
        getHandler().sendMessage(msg);
    }

    /**
     * The bitmap being uploaded. It is shared between upload and its worker thread, replaced by
     * the zoomed copy, and recycled when the upload ends.
     */
    private Bitmap avatar = null;

    /**
     * Does its own threading instead of using the handler. A worker thread writes the bitmap as a
     * PNG file, uploads it, and reports through the listener. The listener callbacks therefore run
     * on that worker thread, not the UI thread.
     */
    @JavascriptInterface
    public void upload(Bitmap bitmap, OnResultListener listener) {
        avatar = bitmap;
        new Thread() {
            public void run() {
                File file = null;
                try {
                    // The file is named from System.currentTimeMillis() plus ".png" under
                    // PathConfig.PATH_AVATAR. Parent directories are created first so that opening
                    // the FileOutputStream can succeed.
                    file = new File(PathConfig.PATH_AVATAR + "/" + System.currentTimeMillis() + ".png");///$NON-NLS-1$
                    if(!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if(!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    // Scaled to 96x96 before compressing. PNG is lossless, so the quality value of
                    // 100 has no effect.
                    avatar = ImageUtil.zoomBitmap(avatar, 96, 96);
                    avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // If there is no current account, this line throws. The catch block then calls
                    // onFailed(null, null).
                    Protocol<HashMap<String, String>> protocol = AccountAPI.uploadAvatarFromWeb(mContext, AccountAPI.getCurrentAccount().username, file);
                    String avatarUrl = null;
                    String objectName = null;
                    // The "url" and "data" keys are optional. A missing key leaves its value null
                    // in the listener call.
                    if(protocol != null && protocol.body != null) {
                        if(protocol.body.containsKey("url")) {///$NON-NLS-1$
                            avatarUrl = protocol.body.get("url");///$NON-NLS-1$
                        }
                        if(protocol.body.containsKey("data")) {///$NON-NLS-1$
                            objectName = protocol.body.get("data");///$NON-NLS-1$
                        }
                    }
                    if(listener != null) {
                        // Success requires a non-null protocol with head.status greater than 0.
                        // Otherwise onFailed receives whatever url and objectName were parsed.
                        if(protocol != null && protocol.head.status > 0) {
                            listener.onSuccess(avatarUrl, objectName);
                        } else {
                            listener.onFailed(avatarUrl, objectName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(null, null);
                    }
                } finally {
                    // The finally block runs after the listener call. It recycles the zoomed
                    // bitmap, or the original if the failure came before zooming, and deletes the
                    // temporary file in every case.
                    if(avatar != null && !avatar.isRecycled()) {
                        avatar.recycle();
                    }
                    if(file != null) {
                        file.delete();
                    }
                }
            }
        }.start();
    }
}
