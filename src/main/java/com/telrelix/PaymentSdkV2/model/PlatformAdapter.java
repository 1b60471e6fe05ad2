/*
 * Base class for payment platform adapters. A static factory picks a subclass by reflection from
 * an operator code, and static helpers lazily read and cache shared assets: two properties files
 * and one JSON charge file per operator. Instances merge caller parameters into one map and post
 * their onCreate and pay hooks to the UI thread of a single static Activity. That Activity must be
 * set by onCreate(Activity, ...) or setappContext before doCharge, getPaymentConfig or getVersion
 * run. The lifecycle hooks are empty so subclasses can override only what they need.
 */
package com.telrelix.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fxlib.util.android.FAJson;
import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logo.AbsLogo;
import com.telrelix.PaymentSdkV2.Logo.LogoConfig;
import com.telrelix.PaymentSdkV2.Logo.LogoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

public abstract class PlatformAdapter {
	// 对应平台的配置文件
	private String mPaymentTxt;
	/**
	 * Shared by every adapter instance; whichever call set it last, onCreate or setappContext,
	 * decides which Activity all of them use.
	 */
	private static Activity mActivity = null;
	private FAJson mPaymentConfig;
	private static Properties mDefaultConfig;
	private static Properties mDefaultConfigInit;
	private static final String PAYMENT_CONFIG = "payment_res/config.txt";
	private static final String PAYMENT_CONFIG_INIT = "payment_res/init.txt";
	/**
	 * Per-instance parameters; putAll merges, so keys from earlier calls survive unless a later
	 * map overwrites them.
	 */
	private HashMap<String, String> mPaymentMap = new HashMap<String, String>();
	private static ArrayList<String> mSupportPlatform;
	private static ArrayList<String> mOperatorPlatform;
	private static final String[] mSupportOperatorPlatform = { "CM", "CU", "CT",
			"CMMM", "MM", "CTDM", "CM130", "CM150", "CU30", "UUC" };
	private static ArrayList<String> mChannPlatform;
	private static final String[] mSupportchannPlatform = {"360",
		"MI",
		"MOT",
		"UC",
		"BAIDU",
		"3609028",
		"ANZHI",
		"LENOVO",
		"JINLI",
		"OPPO",
		"YOUKU",
		"HUAWEI",
		"VIVO",
		"4399",
		"MIWX",
		"PPS" };
	/**
	 * Candidate codes; getSupportPlatform keeps only those whose Platform class can be loaded.
	 */
	private static final String[] mSupportAllPlatform = { "CM", "CU", "CT",
			"CMMM", "MM", "360", "MI", "MIPUSH", "BAIDU", "MDO", "MOT", "UUC",
			"SK", "WX", "CTDM", "UC", "KUGOU", "EXCT", "EXCU", "CM130",
			"AIBEI", "HUAWEIPUSH", "3609028", "ANZHI", "LENOVO", "CM150",
			"JINLI", "JINLIAD", "CU30", "EXCU30", "UUCAD", "OPPO", "YOUKU",
			"HUAWEI", "VIVO", "SAMSUNG","UMPAY","4399","MIWX","PPS","CMVD","CTMG","TUMPAY","TYDX" };
	// 缓存所有的计费信息
	private static HashMap<String, FAJson> mPaymentConfigMap = new HashMap<String, FAJson>();
	// 存储所有的计费点价格
	private static JSONObject mChargePrice;

	// 构造PlatformAdapter
	public static PlatformAdapter build(String operator) {
		PlatformAdapter adapter = null;
		try {
			// The class name uses the code as given, e.g. "CM" gives PlatformCM, while the config
			// file name is lowercased, e.g. payment_res/joy_payment_cm.txt.
			String clsName = "com.telrelix.PaymentSdkV2.model.Platform"
					+ operator;
			Class<?> cls = Class.forName(clsName);
			Object obj = cls.newInstance();
			if (obj instanceof PlatformAdapter) {
				adapter = (PlatformAdapter) obj;
			}
			// Any failure is caught and null is returned: a missing class, failed instantiation,
			// or a non-adapter class, which leaves adapter null so this line throws.
			adapter.mPaymentTxt = "payment_res/joy_payment_"
					+ operator.toLowerCase(Locale.getDefault()) + ".txt";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	// 获取支持的支付平台
	public static ArrayList<String> getSupportPlatform() {
		// Built once under the class lock; the result keeps mSupportAllPlatform's order.
		if (mSupportPlatform == null) {
			synchronized (PlatformAdapter.class) {
				if (mSupportPlatform == null) {
					mSupportPlatform = new ArrayList<String>();
					for (String operator : mSupportAllPlatform) {
						try {
							String clsName = "com.telrelix.PaymentSdkV2.model.Platform"
									+ operator;
							// Loading serves only as a presence check; the class object is not
							// used.
							Class<?> cls = Class.forName(clsName);
							mSupportPlatform.add(operator);
						} catch (ClassNotFoundException err) {
							// 没有实现该平台
						}
					}
				}
			}
		}
		return mSupportPlatform;
	}

	/**
	 * Same filter as getSupportPlatform, applied to the operator codes.
	 */
	public static ArrayList<String> getOperatorPlatform() {
		if (mOperatorPlatform == null) {
			synchronized (PlatformAdapter.class) {
				if (mOperatorPlatform == null) {
					mOperatorPlatform = new ArrayList<String>();
					for (String operator : mSupportOperatorPlatform) {
						try {
							String clsName = "com.telrelix.PaymentSdkV2.model.Platform"
									+ operator;
							Class<?> cls = Class.forName(clsName);
							mOperatorPlatform.add(operator);
						} catch (ClassNotFoundException err) {
							// 没有实现该平台
						}
					}
				}
			}
		}
		return mOperatorPlatform;
	}

	/**
	 * Same filter again, applied to the channel codes.
	 */
	public static ArrayList<String> getChannelPlatform() {
		if (mChannPlatform == null) {
			synchronized (PlatformAdapter.class) {
				if (mChannPlatform == null) {
					mChannPlatform = new ArrayList<String>();
					for (String operator : mSupportchannPlatform) {
						try {
							String clsName = "com.telrelix.PaymentSdkV2.model.Platform"
									+ operator;
							Class<?> cls = Class.forName(clsName);
							mChannPlatform.add(operator);
						} catch (ClassNotFoundException err) {
							// 没有实现该平台
						}
					}
				}
			}
		}
		return mChannPlatform;
	}

	public static String getDefaultConfigInit(Context con,String key) {
		// If the asset cannot be loaded, the field stays null, the load is retried on the next
		// call, and "" is returned.
		if (mDefaultConfigInit == null) {
			mDefaultConfigInit = FAProperty.getProperty(con,
					PAYMENT_CONFIG_INIT);
		}

		return mDefaultConfigInit != null ? mDefaultConfigInit.getProperty(key,"") : "";
	}
	
	public static String getDefaultConfig(Context con, String key) {
		return getDefaultConfig(con, key, "");
	}

	// 直接读取默认的计费信息配置
	public static String getDefaultConfig(Context con, String key, String defval) {
		// Loaded once on first use; while the load yields null, every call returns defval and
		// tries again.
		if (mDefaultConfig == null) {
			mDefaultConfig = FAProperty.getProperty(con, PAYMENT_CONFIG);
		}
		return mDefaultConfig != null ? mDefaultConfig.getProperty(key, defval)
				: defval;
	}

	public static String getChargePrice(Context con, String chargeid) {
		if (mChargePrice == null) {
			try {
				// Reads config.txt afresh instead of reusing mDefaultConfig; "charge_price" must
				// hold a JSON object keyed by charge id.
				Properties config = FAProperty.getProperty(con, PAYMENT_CONFIG);
				String chargeprice = config.getProperty("charge_price", "");
				mChargePrice = new JSONObject(chargeprice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mChargePrice != null ? mChargePrice.optString(chargeid) : "";
	}

	public static JSONObject getPaymentChargeInfo(Context con, String operator,
			String chargeIndex) {
		// Cached by the code exactly as passed, so "CM" and "cm" get separate entries that read
		// the same file.
		FAJson config = mPaymentConfigMap.get(operator);
		if (config == null) {
			config = new FAJson(con, "payment_res/joy_payment_"
					+ operator.toLowerCase(Locale.getDefault()) + ".txt");
			mPaymentConfigMap.put(operator, config);
		}

		JSONObject info = null;
		if (config != null) {
			// For chargeIndex "3" the key looked up is "charges.chargePoint_3".
			info = config.optJSONObject("charges.chargePoint_" + chargeIndex);
		}
		return info;
	}

	// gameActivity 的 onCreate的时候调用
	public final void onCreate(Activity ctx,
			HashMap<String, String> paymentMap, PaymentCallback callback) {
		// Stored statically before posting, so pay and getActivity later see this Activity.
		mActivity = ctx;
		if (paymentMap != null) {
			mPaymentMap.putAll(paymentMap);
		}
		// The subclass hook runs later on the UI thread, after this method has returned.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformAdapter.this.onCreate(callback);
			}
		});
	}

	// 实现它的 onCreate
	public void onCreate(PaymentCallback callback) {
		// The default reports success with code 100 at once.
		callback.onCallback(100, "初始化成功", null);
	}

	public final void doCharge(HashMap<String, String> paymentMap,
			PaymentCallback callback) {
		if (paymentMap != null) {
			mPaymentMap.putAll(paymentMap);
		}
		// Logs the merged map, including values left from earlier calls.
		FALog.i("doCharge:" + mPaymentMap.toString());
		// Relies on mActivity having been set earlier; pay runs asynchronously on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformAdapter.this.pay(callback);
			}
		});
	}

	// 执行 支付过程
	protected abstract void pay(PaymentCallback callback);

	// 初始化logo
	public static void initLogo(Activity ctx) {
		// Loads the logo config first, because initLogos and the "begin_logo" lookup depend on it;
		// exceptions from showing the logo are only printed.
		LogoConfig.getIntance().loadConfigFile("joy_logo.chg", ctx);
		LogoManager.initLogos();
		if (LogoManager.getInstance().getLogoMap().containsKey("begin_logo")) {
			try {
				LogoManager.getInstance().getLogoMap().get("begin_logo")
						.showLoge(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 是否打开声音和音乐
	public boolean isMusicOn() {
		return true;
	}

	public void moreGame(PaymentCallback callback) {
		// Both moreGame and exitGame default to code 103, telling the caller to handle the action
		// itself.
		callback.onCallback(103, "自定义更多游戏", null);
	}

	public void exitGame(PaymentCallback callback) {
		callback.onCallback(103, "自定义退出", null);
	}

	public boolean isSupportCharge(Context con, int chargeIndex) {
		// Checks this adapter's own file through the cached instance config; con is not used.
		FAJson config = getPaymentConfig();
		JSONObject info = null;
		if (config != null) {
			info = config.optJSONObject("charges.chargePoint_" + chargeIndex);
		}
		return info != null;
	}

	public static void setappContext(Activity act) {
		mActivity = act;
	}

	// ONSTART
	public void onStart() {
	}

	// ONRESTART
	public void onRestart() {
	}

	// ONRESUME
	public void onResume() {
	}

	// ONPAUSE
	public void onPause() {
	}

	// ONSTOP
	public void onStop() {
	}

	// ONDESTROY
	public void onDestroy() {
	}

	// OnActivityResult
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// OnNewIntent
	public void onNewIntent(Intent intent) {
	}

	protected final Activity getActivity() {
		return mActivity;
	}

	protected final FAJson getPaymentConfig() {
		// Created on first use from the file name set by build; an adapter not made by build has
		// no name, so this returns null.
		if (mPaymentConfig == null) {
			if (mPaymentTxt != null) {
				FALog.I("PAYMENT_TXT:" + mPaymentTxt);
				mPaymentConfig = new FAJson(getActivity(), mPaymentTxt);
			}
		}
		return mPaymentConfig;
	}

	protected final HashMap<String, String> getPaymentMap() {
		return mPaymentMap;
	}

	protected final String getVersion(){
		String version = "1000";
		try {
			PackageManager pm = this.getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getActivity().getPackageName(), 0);
			int versionCode = pi.versionCode;
			// Joins the dotless name and the code, e.g. "1.2.3" and 45 give "12345"; on any
			// exception, such as a null versionName, "1000" is kept.
			String versionName = pi.versionName.replace(".", "");
			version = versionName+versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isSupportPaymentCharge(Context con, String operator,
			int chargeIndex) {
		// Turns the index into a string and uses the static per-operator cache, so no adapter
		// instance is needed.
		JSONObject info = getPaymentChargeInfo(con, operator, chargeIndex+"");
		return info != null;
	}
	
	/**
	 * Empty hooks that subclasses may override.
	 */
	public void cpda(){
		
	}
	
	public void bnda(){
	}
	
	public void poda(){
		
	}
}
