/*
 * Tracks per-operator spending limits for payments by fetching limit settings from a server on a
 * background thread and parsing them into static fields of Constants and PaymentJoy. It also keeps
 * running daily and monthly charged amounts and counts in a private SharedPreferences file. The
 * day key is Constants.DATATIME, which is the server's date_time or else the device date as
 * yyyy-MM-dd, and the month key is its first two parts, so totals restart whenever the key
 * changes. Callers get the shared instance, call initRecharge early, then read totals before a
 * charge and add to them after one, keyed by the operator name from getName.
 */
package com.telrelix.PaymentSdkV2.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.constants.Constants;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentLimitBiz {

	/**
	 * Created by the first getInstance call, whose context is kept for the life of the process;
	 * later calls ignore their context argument.
	 */
	private static PaymentLimitBiz instance = null;
	/**
	 * Holds per-operator totals under keys like CM_today_price, plus one "time" and one "month"
	 * marker shared by every operator key.
	 */
	private SharedPreferences spf = null;
	private Context context = null;
	private String uuid = "";
	private String opName = "";
	public static JSONArray min;

	private PaymentLimitBiz(Context context) {
		this.context = context;
		spf = context.getSharedPreferences("price_limit_file",
				Context.MODE_PRIVATE);
	}

	public static PaymentLimitBiz getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentLimitBiz(context);
		}
		return instance;
	}

	/**
	 * 有网络时从服务器获取限额数据，解析后保存到本地配置文件
	 */
	public void initRecharge() {
		// A separate file that only ever receives the raw server response under "init_recharge";
		// nothing here reads it back.
		final SharedPreferences sp = context.getSharedPreferences(
				"init_recharge_file", Context.MODE_PRIVATE);
		// Without a connection nothing is fetched and the Constants fields keep whatever values
		// they already had.
		if (IsHaveInternet(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject json = initRecharge1();
						// A null result from a failed request, or a reply without "status", is
						// neither applied nor cached; the reply is parsed into Constants before it
						// is saved.
						if (json != null && json.has("status")) { // 如果取到网络数据就更新本地
							FALog.i("json：" + json);
							resJson(json);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("init_recharge", json.toString());
							edit.commit(); // 更新配置文件

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Performs the blocking POST on the calling thread, which is the worker thread started by
	 * initRecharge, and returns null if anything throws.
	 */
	public JSONObject initRecharge1() {
		JSONObject object = null;
		try {

			ArrayList<BasicNameValuePair> param = getBasicParams();
			object = HttpClientUtil.postJSON("http://users.pay-service.example:8100/Apporder/initRecharge", param);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return object;

	}

	/**
	 * 公共请求数据
	 * **/
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		// Passing null means the debug log lines begin with "null ___".
		return getBasicParams(null);
	}

	/**
	 * Basic params of http request
	 * PaymentJoy.getgameid()=gameId PaymentJoy.getcid()=channelId
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String url) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		ArrayList<BasicNameValuePair> basicParams = new ArrayList<BasicNameValuePair>();
		basicParams.add(new BasicNameValuePair("android_version",
				"" + Build.VERSION.RELEASE));
		// Screen size is read in its own try so that a failure drops only those two parameters.
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			basicParams.add(new BasicNameValuePair("screen_width", ""
					+ dm.widthPixels));
			basicParams.add(new BasicNameValuePair("screen_height", ""
					+ dm.heightPixels));
		} catch (Exception e) {
			e.printStackTrace();
		}
		basicParams
				.add(new BasicNameValuePair("operator", tm.getSimOperator()));
		basicParams
				.add(new BasicNameValuePair("language", Locale.getDefault()
						.getLanguage()));
		basicParams.add(new BasicNameValuePair("country", Locale.getDefault()
				.getCountry()));
		basicParams.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		basicParams.add(new BasicNameValuePair("packageName", context
				.getPackageName()));
		basicParams.add(new BasicNameValuePair("iccid",
				PaymentJoy.mOperatorIccid));
		basicParams.add(new BasicNameValuePair("uid", PaymentJoy.Uid));

		basicParams.add(new BasicNameValuePair("app_id", PaymentJoy.getgameid()));
		basicParams.add(new BasicNameValuePair("channelId", PaymentJoy.getcid()));
		basicParams.add(new BasicNameValuePair("versioncode", FAUtil
				.getVersionCode(context) + ""));
		// Also stores the result in the opName field. A name containing CM or NOSIM becomes "CMMM"
		// when mOperator is "4" and "CM" otherwise, so "NOSIM" with mOperator "1" is sent as "CM";
		// any other name is passed through unchanged.
		opName = PaymentJoy.mOperatorName;
		if (opName.contains("CM") || opName.contains("NOSIM")) {
			if (PaymentJoy.mOperator.equals("4")) {
				opName = "CMMM";
			} else {
				opName = "CM";
			}

		}
		basicParams.add(new BasicNameValuePair("uuid", PaymentJoy
				.GetUuid(context)));
		basicParams.add(new BasicNameValuePair("opName", opName)); // 运营商
		basicParams.add(new BasicNameValuePair("mobile", Build.MODEL));

		// Logs every pair at debug level under the tag BaseNet, prefixed with the url.
		for (BasicNameValuePair pair : basicParams) {
			Log.d("BaseNet", url + " ___ " + pair.getName() + "_:_"
					+ pair.getValue());
		}
		return basicParams;

	}

	/***
	 * 查看网络是否可用
	 * */
	private boolean IsHaveInternet(final Context context) {
		boolean flag = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Reads the asset joy_limit.chg as JSON and applies it like a server reply. It then sets
	 * DATATIME to the device date, replacing any date_time the asset supplied.
	 */
	private void loadLocalData() {
		try {
			InputStream inStream = context.getAssets().open("joy_limit.chg");
			int count = inStream.available();
			byte[] inBuf = new byte[count];
			inStream.read(inBuf);
			String jsonString = new String(inBuf);
			JSONObject json = new JSONObject(jsonString);
			resJson(json);
			Constants.DATATIME = getdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the device clock and default time zone, producing the same yyyy-MM-dd shape that
	 * getMonth splits.
	 */
	private String getdate() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date());
	}

	/**
	 * An empty mOperator is treated as "1". "2" gives CT and "3" gives CU; otherwise the name
	 * prefix decides, and a CM name gives "CM" only for key "1", so key "4" with name "CMxx" gives
	 * "MM". An unmatched name or an exception gives "CM".
	 */
	public static String getName() {
		String name = "CM";
		try {
			String key = PaymentJoy.mOperator;
			if (TextUtils.isEmpty(key))
				key = "1";
			
			if ("2".equals(key))
				name = "CT";
			else if ("3".equals(key))
				name = "CU";
			else if (PaymentJoy.mOperatorName.startsWith("CM")) {
				if (key.equals("1"))
					name = "CM";
				else
					name = "MM";
			} else if (PaymentJoy.mOperatorName.startsWith("CU"))
				name = "CU";
			else if (PaymentJoy.mOperatorName.startsWith("CT"))
				name = "CT";
			else
				name = "CM";
		} catch (Exception e) {
		}
		return name;
	}

	/***
	 * 解析返回结果
	 * 
	 * */
	private void resJson(JSONObject json) {

		try {

			// The operator chosen here selects which limit keys apply; for "CT" they are CT, M_CT,
			// C_CT, MC_CT, GC_CT and GM_CT.
			String ct = getName();// 运营商类型CM,CT,CU
			// status, reconfirm and def are required because getInt throws when they are missing,
			// which skips everything after it. reconfirm and def, along with ct, are applied even
			// when status is not 1.
			int status = json.getInt("status");// 0请求失败 1.请求成功
			Constants.curchargeprice = json.getInt("reconfirm");// 二次确认计费点
			Constants.curOpen = json.getInt("def");
			PaymentJoy.mCTopen = json.optJSONArray("ct");// checkct电信的默认计费点
			if (status == 1) {// 接口返回成功，否则按照上面的初始化进入
				if (json.has("date_time")) {
					Constants.DATATIME = json.getString("date_time");
					FALog.i("DATATIME" + Constants.DATATIME);
				}

				if (json.has("reg_time")) {
					PaymentJoy.regtime = json.getString("reg_time");
					FALog.i("DATATIME" + PaymentJoy.regtime);
				}
				if (json.has("log")) {
					Constants.logjson = json.getString("log");
				}

				/***
				 * 获取对应运营商的当天和当月限额次数和限额金额
				 */
				if (json.has("max")) {
					// Each limit is overwritten only when its key is present; absent keys leave
					// the previous value in Constants.
					JSONObject j = json.getJSONObject("max");
					if (j.has(ct)) {// 获取当天金额限额
						Constants.curToday = j.getInt(ct);// 当天该运营商总的限额
					}
					if (j.has("M_" + ct)) {// 获取当月金额限额
						Constants.curMonth = j.getInt("M_" + ct);// 当月该运营商总的限额
					}
					if (j.has("C_" + ct)) {// 获取当天计费点数限额
						Constants.curNumber = j.getInt("C_" + ct);// 当天该运营商定于定价次数限额
					}
					if (j.has("MC_" + ct)) {// 获取当月计费点数限额
						Constants.curLogNumber = j.getInt("MC_" + ct);// 当月该运营商定价次数限额
					}
					if (j.has("GC_" + ct)) {// 日志当天的计费点限额
						Constants.curLogTodayprice = j.getInt("GC_" + ct);
					}
					if (j.has("GM_" + ct)) {// 日志当月的计费点限额
						Constants.curLogMonthprice = j.getInt("GM_" + ct);
					}
				}
				/***
				 * 在所有请求返回成功的情况下获取日志上限制的当日月消费次数和金额
				 */
				if (json.has("log_max")) {
					JSONObject j = json.getJSONObject("log_max");
					if (j.has(ct)) {
						Constants.curLogToday = j.getInt(ct);// 当天日志计费点个数

					}
					if (j.has("M_" + ct)) {
						Constants.curLogMonth = j.getInt("M_" + ct);// 当月日志计费点个数
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 累加月的总金额和次数
	 * 
	 * @param type
	 *            运营商
	 * @param price
	 *            金额
	 * */
	public void addMonthPrice(String type, int price) {
		// Inside the same month this accumulates: a stored 300 over 2 charges plus a price of 100
		// becomes 400 over 3. A new month moves the marker and restarts the totals at this price
		// with a count of 1.
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		int todayPrice = spf.getInt(type + "_month_price", 0);
		int totalNumber = spf.getInt(type + "_month_number", 0);
		
		SharedPreferences.Editor edit = spf.edit();
		if (spfTime.equals(time)) {
			edit.putInt(type + "_month_price", todayPrice + price);
			edit.putInt(type + "_month_number", totalNumber+1);
		} else {
			edit.putString("month", time);
			edit.putInt(type + "_month_price", price);
			edit.putInt(type + "_month_number", 1);
		}
		edit.commit();

	}

	/**
	 * 获取当月该运营商已累计的金额
	 * 
	 * @param type
	 *            运营商
	 * */
	public int getMonthPrice(String type) {

		// A stale month marker reads as 0 without clearing the stored value; the next
		// addMonthPrice overwrites it.
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		if (spfTime.equals(time)) {
			return spf.getInt(type + "_month_price", 0);
		}
		return 0;
	}

	/**
	 * 获取当月该运营商的总次数
	 * 
	 * @param type
	 *            运营商
	 * */
	public int getMonthNumber(String type) {

		// Uses the same month check as getMonthPrice, so a new month reports 0 charges before
		// anything has been written.
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		if (spfTime.equals(time)) {
			return spf.getInt(type + "_month_number", 0);
		}
		return 0;
	}

	/**
	 * 累加当日该运营商的金额和次数
	 * 
	 * @param type
	 *            运营商
	 * @param price
	 *            金额
	 * */
	public void addTodayPrice(String type, int price) {
		checkSpf();
		// Filling an empty DATATIME keeps the day key non-empty, so it cannot accidentally match a
		// missing marker.
		if (TextUtils.isEmpty(Constants.DATATIME)) {
			Constants.DATATIME = getdate();
		}
		String time = Constants.DATATIME;
		String spfTime = spf.getString("time", "");
		int todayPrice = spf.getInt(type + "_today_price", 0);
		int todaynumber = spf.getInt(type + "_today_number", 0);
		SharedPreferences.Editor edit = spf.edit();

		// Uses the same accumulate-or-restart rule as addMonthPrice, but keyed on the "time"
		// marker and the full date.
		if (spfTime.equals(time)) {
			edit.putInt(type + "_today_price", todayPrice + price);
			edit.putInt(type + "_today_number", todaynumber + 1);
		} else {
			edit.putString("time", time);
			edit.putInt(type + "_today_price", price);
			edit.putInt(type + "_today_number", 1);
		}
		edit.commit();
	}

	/**
	 * 获取Constants.todayPrice,Constants.todaynumber总的今天各个运营商消费的金额
	 * 
	 * @param type
	 *            运营商
	 * */
	public void getTodayPrice(String type) {
		checkSpf();
		if (TextUtils.isEmpty(Constants.DATATIME)) {
			Constants.DATATIME = getdate();
		}
		String time = Constants.DATATIME;
		String spfTime = spf.getString("time", "");
		// These log at error level on every call.
		Log.e("time", time);
		Log.e("spfTime", spfTime);
		if (spfTime.equals(time)) {
			Constants.todayPrice = spf.getInt(type + "_today_price", 0);
			Constants.todaynumber = spf.getInt(type + "_today_number", 0);
		} else {
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("time", time);
			edit.putInt(type + "_today_price", 0);
			edit.putInt(type + "_today_number", 0);
			edit.commit();
			Constants.todayPrice = 0;
			Constants.todaynumber = 0;
		}
	}

	/**
	 * The constructor already sets spf, so this normally does nothing.
	 */
	private void checkSpf() {
		if (spf == null) {
			spf = context.getSharedPreferences("price_limit_file",
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Takes the first two hyphen-separated parts of DATATIME, so "yyyy-MM-dd" becomes "yyyy-MM".
	 * Any other shape gives an empty string, which is then saved and compared as the month marker.
	 */
	private String getMonth() {
		String s = "";
		try {
			if (TextUtils.isEmpty(Constants.DATATIME)) {
				Constants.DATATIME = getdate();
			}
			if (Constants.DATATIME.contains("-")) {
				String[] times = Constants.DATATIME.split("-");
				if (times.length == 3) {
					s = times[0] + "-" + times[1];
				}
			}
		} catch (Exception e) {
			// Used only if parsing throws, and joins the Time fields year and month with a hyphen.
			Time t = new Time();
			t.setToNow();
			s = t.year + "-" + t.month;
		}
		return s;
	}

}
