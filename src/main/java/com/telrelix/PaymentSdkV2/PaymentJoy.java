/*
 * Static state and lifecycle entry point of the payment SDK. onCreate must run first. It fills the
 * operator, ICCID and Uid fields, stores the application context that getgameid and getcid use,
 * and picks the PlatformAdapter that every later lifecycle call is forwarded to. If no platform
 * matched the operator, each forwarding method does nothing. regtime and mCTopen stay null until
 * they are set.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fxlib.util.android.FALog;
import com.obtalor.auto.util.BaseNet;
import com.obtalor.auto.util.UserUtil;
import com.obtalor.auto.util.Utils;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.biz.PaymentLimitBiz;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;

import org.json.JSONArray;

/**
 * Holds the SIM's operator, the player's ids and the server's payment state, and owns the
 * operator's PlatformAdapter. PaymentBaseActivity forwards its lifecycle here.
 */
public class PaymentJoy {
	// 运营商编号: "1"移动 "2"电信 "3"联通 ("4"MM)
	public static String mOperator = "1";
	// 运营商名称: CM, CU, CT 或 NOSIM
	public static String mOperatorName = "NOSIM";
	/**
	 * Set from TelephonyManager in onCreate; it can become null there when no SIM serial is
	 * available.
	 */
	public static String mOperatorIccid = "";
	public static String Uid = "";
	// 地图编号, 由游戏设置
	public static String Mapid = "0";
	// 注册日期 yyyy-MM-dd, 由服务器返回
	public static String regtime;
	// 电信不需二次确认的计费点, 由服务器返回
	public static JSONArray mCTopen;
	// 本次启动后的第一次支付
	public static boolean ispaynew = true;
	public static boolean Showaddhint = false;

	/**
	 * Holds the application context rather than the Activity, so this static field does not keep a
	 * finished Activity alive.
	 */
	private static Context mContext;
	private static PlatformAdapter mAdapter;

	/**
	 * Reads the SIM's operator, builds and starts that operator's platform, and loads the payment
	 * limits from the server. A SIM-less phone is treated as China Mobile.
	 */
	public static void onCreate(Activity activity) {
		mContext = activity.getApplicationContext();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mOperatorName = new BaseNet(mContext).getOpName();
		mOperatorIccid = tm.getSimSerialNumber();
		// Every operator name other than CT and CU, NOSIM included, maps to "1".
		if ("CT".equals(mOperatorName)) {
			mOperator = "2";
		} else if ("CU".equals(mOperatorName)) {
			mOperator = "3";
		} else {
			mOperator = "1";
		}
		Uid = new UserUtil(mContext).getUid();

		// The operator's platform is the first present one whose code starts with the operator,
		// e.g. CM150 for CM.
		String op = "NOSIM".equals(mOperatorName) ? "CM" : mOperatorName;
		// Reset first, so a repeated onCreate that finds no matching platform does not keep the
		// adapter from an earlier call.
		mAdapter = null;
		for (String platform : PlatformAdapter.getOperatorPlatform()) {
			if (platform.startsWith(op)) {
				mAdapter = PlatformAdapter.build(platform);
				break;
			}
		}
		if (mAdapter != null) {
			// The callback only logs the platform's init status and message.
			mAdapter.onCreate(activity, null, new PaymentCallback() {
				@Override
				public void onCallback(int status, String msg, String content) {
					FALog.i("PaymentJoy init " + status + " " + msg);
				}
			});
		}
		// Runs whether or not a platform was found, so payment limits load even without an
		// adapter.
		PaymentLimitBiz.getInstance(mContext).initRecharge();
	}

	/**
	 * This and the lifecycle methods below forward only when onCreate found an adapter. Before
	 * onCreate, all of them do nothing.
	 */
	public static void onStart() {
		if (mAdapter != null) {
			mAdapter.onStart();
		}
	}

	public static void onRestart() {
		if (mAdapter != null) {
			mAdapter.onRestart();
		}
	}

	public static void onResume() {
		if (mAdapter != null) {
			mAdapter.onResume();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (mAdapter != null) {
			mAdapter.onNewIntent(intent);
		}
	}

	public static void onPause() {
		if (mAdapter != null) {
			mAdapter.onPause();
		}
	}

	public static void onStop() {
		if (mAdapter != null) {
			mAdapter.onStop();
		}
	}

	public static void onDestroy() {
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mAdapter != null) {
			mAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Takes its own context, so unlike getgameid and getcid it works before onCreate.
	 */
	public static String GetUuid(Context context) {
		return new BaseNet(context).GetUuid();
	}

	/***
	 * 查看网络是否可用
	 * */
	public static boolean IsHaveInternet(Context context) {
		return SysCaller.isNetWorking(context);
	}

	// 游戏id (cha.chg 的 gameId); onCreate 之后可用
	public static String getgameid() {
		return Utils.getGameId(mContext);
	}

	// 渠道号 (cha.chg 的 channelId); onCreate 之后可用
	public static String getcid() {
		return Utils.getCid(mContext);
	}
}
