/*
 * Posts a status-bar notification built from a PushData and keeps push bookkeeping in PushSPF
 * preferences: a blacklist flag, the time of the last push and an underscore-joined list of pushed
 * ids. showNotification picks the tap target from the push's open type and uses getMainActivity to
 * find the app's own launcher activity when the game should open. The static checks read
 * preferences directly, while the id methods are called on the singleton.
 */
package com.obtalor.sctrl.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obtalor.model.PushData;
import com.obtalor.sctrl.Util_Log;

import java.util.List;

/**
 * 推送机制的工具类
 */
public class PushUtil {

	private static PushUtil instance = null;

	public static PushUtil getInstance() {
		// Created on the first call and the same object is returned afterwards.
		if (instance == null) {
			instance = new PushUtil();
		}
		return instance;
	}

	private PushUtil() {
	}

	/**
	 * 判断是否为黑用户
	 * @return 为黑用户则为true,否则为false
	 */
	public static boolean isBlack(Context ctx) {
		String ret = PushSPF.getInstance(ctx).getStringValue("is_black");
		// A missing or empty value counts as not black; otherwise only a case-insensitive "true"
		// gives true.
		return ("".equals(ret)) ? false : Boolean.parseBoolean(ret);
	}

	/**
	 * 判断本日是否已经推送过通知了
	 * @return 如果已经推送过通知了为true，否则为false
	 */
	public static boolean isTodayPushed(Context ctx) {
		long pushTime = PushSPF.getInstance(ctx).getLongValue("push_time");// 上次推送的时间
		// Counts as pushed today only when the negated day difference that DataUtil.subCurDay
		// reports for the stored time is zero.
		if (-DataUtil.subCurDay(pushTime) == 0) {// 表示已经推送过了
			if(Util_Log.logShow)Util_Log.logShua("今天已推送");
			return true;
		} else {
			if(Util_Log.logShow)Util_Log.logShua("今天未推送");
			return false;
		}
	}
	/**
	 * 获取记录推送的推送id
	 * @param ctx
	 * @return 推送id，用_进行分隔
	 */
	public String getPushId(Context ctx) {
		return PushSPF.getInstance(ctx).getStringValue("push_id");
	}
	/**
	 * 记录推送的推送id
	 * @param ctx
	 * @param pushId 推送id
	 */	
	public void addPushId(Context ctx, int pushId) {
		String pushIds = getPushId(ctx);
		// The first id is stored alone and later ones are appended after an underscore, so ids 5
		// then 7 give "5_7"; a repeated id is appended again.
		if ("".equals(pushIds)) {
			PushSPF.getInstance(ctx).setStringValue("push_id", pushId +"");
		} else {
			PushSPF.getInstance(ctx).setStringValue("push_id", pushIds + "_"+pushId);
		}
	}
	public void showNotification(Context context,PushData pushData){
		try {
			Intent intent=null;
			int intentType=pushData.getPushOpenType();
			// Type 1 and any unlisted value both open the app's launcher activity; type 3 does the
			// same but passes the push URL as the "params" extra, and type 2 views the URL.
			if(intentType==1){//打开系统apk
				intent = new Intent(Intent.ACTION_MAIN);
				Class<?> demo;
				// If no launcher activity is found the name is empty, Class.forName throws, and
				// the catch below skips the notification.
				demo = Class.forName(getMainActivity(context));
				intent.setClass(context, demo);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}else if(intentType==2){//打开浏览器
				intent = new Intent();
				intent .setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(pushData.getPushUrl()));
				
			}else if(intentType==3){//打开游戏的某个界面
				intent = new Intent(Intent.ACTION_MAIN);
				Class<?> demo;
				demo = Class.forName(getMainActivity(context));
				intent.setClass(context, demo);
				intent.putExtra("params", pushData.getPushUrl());
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}else{//默认打开游戏
				intent = new Intent(Intent.ACTION_MAIN);
				Class<?> demo;
				demo = Class.forName(getMainActivity(context));
				intent.setClass(context, demo);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			
			 ApplicationInfo info = context.getApplicationInfo();
			 Notification noti = new Notification();
			         noti.icon = info.icon;
					 noti.tickerText = pushData.getPushContent();
					 noti.when = System.currentTimeMillis();
					 noti.flags = Notification.FLAG_AUTO_CANCEL ;//设置了这个消息栏上点击这个消息后会自动消失
					 noti.defaults =Notification.DEFAULT_LIGHTS;
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras with this push's.
				PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
				
				noti.setLatestEventInfo(context, pushData.getPushTitle(),pushData.getPushContent(),contentIntent);
				// The fixed id 0 passed to notify means each new push replaces the previous
				// notification instead of stacking.
				NotificationManager mManger = (NotificationManager)
				                context.getSystemService(Context.NOTIFICATION_SERVICE);
				        //  通过唯一的id进入消息通道。
				mManger.notify( 0, noti);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	* 获取Main Activity的类名
	*/
	private String getMainActivity(Context mContext)
	{
	try{
		String packName = mContext.getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = mContext.getPackageManager()
		.queryIntentActivities(intent, 0);
		// Returns the first launcher activity in this app's own package, or an empty string if
		// none matches or the query throws.
		for (int i = 0; i < mApps.size(); i++) {
		ResolveInfo info = mApps.get(i);
		String pName = info.activityInfo.packageName; 
		if (pName.equals(packName)) {
		return info.activityInfo.name;
		}
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	return "";
}
}
