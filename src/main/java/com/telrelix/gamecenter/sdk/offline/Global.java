/*
 * Holds process-wide SDK state in static fields and acts as a singleton message bus: screens call
 * registerHandler, and sendMsg posts a message code to every registered Handler. Delivery and
 * unregistering share the isSendMsg flag. A Handler unregistered while a send loop is running is
 * queued in removeHander and dropped by clearCache once the loop ends. The Message overload posts
 * a fresh copy to each Handler, because one Message object can sit in only one queue at a time.
 */
package com.telrelix.gamecenter.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.listener.SDKCallback;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.ActivityData;
import com.telrelix.gamecenter.sdk.offline.models.App;
import com.telrelix.gamecenter.sdk.offline.models.RankData;

import java.util.ArrayList;

public class Global {
	public static Context gameContext = null;// 注意内存泄露
	private static Global instance = null;
	public static int type = -1;
	public static boolean hasReady = false;
	public static int appId = -1;
	public static int gameId = -1;
	public static long regTime = 1;
	public static int loginType = 0;// 默认登录方式
	public static ActivityData activityData = new ActivityData();
	public static RankData rankData = new RankData();
	public static String activityList = "";
	public static int totalPrice = 0;
	public static String mmid = null;
	public static boolean isGettingChannelId = false;
	public static SDKCallback sdkCallback = null;
	public static App gameboxApp = null;//盒子App model
	public static App curApp = null;//当前打开的其他游戏
	public static String GAMEBOX_PKG_NAME="com.letanginc.hijoy";
	public static boolean isQuickReg = false;
	public static Account curAccount = null;// 当前登录的account
	public static SparseArray<Account> accounts = new SparseArray<Account>();
	public static final SparseArray<App> apps = new SparseArray<App>();
	public static String location;
	
	public static final int GAMEBOX_APP_ID = 1100;
	
	private Context mContext = null;
	private final ArrayList<Handler> removeHander = new ArrayList<Handler>();
	private boolean isSendMsg = false;
	private final ArrayList<Handler> handlers = new ArrayList<Handler>();
	/**
	 * Message codes run one after another from 1201: add friend failed is 1202, new message is
	 * 1203, and the last, province change failed, is 1209.
	 */
	public static final int MSG_ADD_FRIEND_SUCCESS = 1201;
	public static final int MSG_ADD_FRIEND_FAILED = MSG_ADD_FRIEND_SUCCESS + 1;
	public static final int MSG_RECEIVE_NEW_MSG = MSG_ADD_FRIEND_FAILED + 1;// 收到新消息
	public static final int MSG_LOGIN_SUCCESS = MSG_RECEIVE_NEW_MSG + 1;
	public static final int MSG_REGISTER_SUCCESS = MSG_LOGIN_SUCCESS + 1;// 注册登陆成功
	public static final int MSG_CHANGE_NICKNAME_SUCCESS = MSG_REGISTER_SUCCESS + 1;// 修改昵称成功
	public static final int MSG_CHANGE_NICKNAME_FAILED = MSG_CHANGE_NICKNAME_SUCCESS+1;// 修改昵称失败;
	public static final int MSG_CHANGE_PROVINCE_SUCCESS = MSG_CHANGE_NICKNAME_FAILED + 1;// 修改省份成功
	public static final int MSG_CHANGE_PROVINCE_FAILED = MSG_CHANGE_PROVINCE_SUCCESS + 1;// 修改省份失败
	
	public static final String VIVO_URL = "http://appstore.bbk.com/appinfo/downloadApp?id=YOUR_APP_ID&package_name=com.vivo.game&token=YOUR_TOKEN&cfrom=24&version=10&cp=熊出没之熊大快跑";
	public static final String HE_BROWSER_PKG_NAME ="cn.emagsoftware.gamehall";   
	public static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending";
	public static final String VIVO_PKG_NAME = "com.vivo.game";
	//QQ浏览器
	public static final String TELENT_BROWSER_PKG_NAME = "com.tencent.mtt";
	public static final String TELENT_BROWSER_DOWN_URL = "http://downloads.example:8100/com.tencent.mtt.apk";
	public static final String TELENT_BROWSER_PKG_MAIN = "com.tencent.mtt.MainActivity";
	
	
	private Global(Context context) {
		this.mContext = context;
	}

	/**
	 * The context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static Global getInstance(Context context) {
		if (instance == null) {
			instance = new Global(context);
		}
		return instance;
	}

	/**
	 * A Handler that is already registered is not added again, so each one gets a code at most
	 * once per send.
	 */
	public void registerHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void unregisterHandler(Handler hander) {
		// Removing from handlers while sendMsg iterates over it would throw
		// ConcurrentModificationException, so during a send the removal is deferred to clearCache.
		if(isSendMsg){
			removeHander.add(hander);
		}else{
			if (handlers.contains(hander)) {
				handlers.remove(hander);
			}
		}
	}
	
	private void clearCache(){
		// Runs only after the send loop has reset the flag, then applies every deferred removal
		// and empties the queue so no removal is applied twice.
		if(!isSendMsg){
			for(int i= 0;i<removeHander.size();i++){
				Handler h = removeHander.get(i);
				if (handlers.contains(h)) {
					handlers.remove(h);
				}
			}
			removeHander.clear();
		}
	}
	/*
	 * 发送消息
	 */
	public void sendMsg(int what) {
		// Holding the accounts lock serialises concurrent sends. sendEmptyMessage only enqueues,
		// so the handlers run later on their own loopers, not inside this loop.
		synchronized (accounts) {
			// 发送消息
			isSendMsg = true;
			if(handlers!=null && handlers.size()>0){
				for (Handler handler : handlers) {
					handler.sendEmptyMessage(what);
				}
			}
			isSendMsg = false;
			clearCache();
		}
	}

	/*
	 * 发送消息
	 */
	public void sendMsg(Message msg) {
		synchronized (accounts) {
			// 发送消息
			isSendMsg = true;
			if(handlers!=null && handlers.size()>0){
				for (Handler handler : handlers) {
					handler.sendMessage(copyMsg(msg));;
				}
			}
			isSendMsg = false;
			clearCache();
			
		}
	}
	//复制msg
	private Message copyMsg(Message msg){
		// Only what, obj, arg1 and arg2 are copied; other fields, such as a data Bundle set on
		// msg, do not reach the receivers.
		Message mess = new Message();
		mess.what = msg.what;
		mess.obj = msg.obj;
		mess.arg1 = msg.arg1;
		mess.arg2 = msg.arg2;

		return mess;
	}
	
}
