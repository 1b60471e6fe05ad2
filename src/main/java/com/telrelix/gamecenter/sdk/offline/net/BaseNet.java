/*
 * Builds the common device, app and network parameters that every request from its subclasses
 * carries, and parses the shared status/message head of their JSON replies. A subclass calls
 * getBasicParams, appends its own pairs and posts the list. getBasicParams gathers screen, SIM,
 * locale, identifier, signing and channel values, then appends cell data last through
 * getBaseStationInfo. State is shared through the Global statics (appId, gameId, regTime,
 * gameContext) and the static usbStatus, and channelId is cached per instance after its first
 * load.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.USBUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each subclass passes its Context up here; every helper below reads system services and package
 * data through mContext.
 */
public abstract class BaseNet {

	protected Context mContext;

	public BaseNet(Context context) {
		mContext = context;
	}

	/**
	 * 获取运营商名称
	 */
	public String getOpName() {
		String imsi = null;
		String opName = "NOSIM";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		// Returns NOSIM when the subscriber id is null or empty; otherwise the first five digits
		// pick the code, e.g. 46001... gives CU, and any prefix outside the listed ones falls back
		// to CM.
		if (imsi != null && !"".equals(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				opName = "CM";
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				opName = "CU";
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				opName = "CT";
			} else {
				opName = "CM";
			}
		}
		return opName;

	}

	/**
	 * Same list with a null url, which only appears in the debug log lines.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}

	/**
	 * Static, so one value is shared by all instances; it is sent as the usb parameter and is not
	 * changed in this file.
	 */
	public static int usbStatus=0;
	public static String mmid=null;
	protected ArrayList<BasicNameValuePair> getBasicParams(String url) {
		USBUtil.getInstance(mContext);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<BasicNameValuePair> basicParams = new ArrayList<BasicNameValuePair>();
		basicParams.add(new BasicNameValuePair("android_version", String.valueOf(android.os.Build.VERSION.RELEASE)));
		// Screen size is optional: if the window service or metrics call throws, the two screen
		// pairs are left out and the rest of the list still builds.
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metric = new DisplayMetrics();
			display.getMetrics(metric);
			basicParams.add(new BasicNameValuePair("screen_width", String.valueOf(metric.widthPixels)));
			basicParams.add(new BasicNameValuePair("screen_height", String.valueOf(metric.heightPixels)));
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		// has_google_market is 1 or 0 depending on whether the Play Store package is installed.
		if (SysCaller.isInstall(mContext, "com.android.vending")) {
			basicParams.add(new BasicNameValuePair("has_google_market", String.valueOf(1)));
		} else {
			basicParams.add(new BasicNameValuePair("has_google_market", String.valueOf(0)));
		}
		basicParams.add(new BasicNameValuePair("operator", tm.getSimOperator()));
		basicParams.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		basicParams.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));

		// Only the imsi read is guarded, so a failure here drops just that pair; the other
		// telephony reads are unguarded and their exceptions reach the caller, whose own catch
		// handles them.
		try {
			basicParams.add(new BasicNameValuePair("imsi", tm.getSubscriberId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		basicParams.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		basicParams.add(new BasicNameValuePair("sdkVer", "1"));
		basicParams.add(new BasicNameValuePair("regTime", Global.regTime + ""));
		basicParams.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
		basicParams.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
		// A negative appId marks it as unset, so Utils.getAppId runs only until a non-negative id
		// is stored in Global; Integer.valueOf throws if that value is not numeric.
		if (Global.appId < 0) {
			Global.appId = Integer.valueOf(Utils.getAppId(mContext));
		}
		basicParams.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));
		basicParams.add(new BasicNameValuePair("uuid", GetUuid()));
		basicParams.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
		basicParams.add(new BasicNameValuePair("mobile", android.os.Build.MODEL));
		basicParams.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
		String singing = getSinging();
		basicParams.add(new BasicNameValuePair("singing", singing));
		// channelId is cached on the instance; a null or empty value triggers a reload on each
		// call, and it stays null if Utils returns null.
		if (channelId == null || "".equals(channelId)) {
			getChannelId();
		}
		basicParams.add(new BasicNameValuePair("gameid", String.valueOf(Global.gameId)));
		basicParams.add(new BasicNameValuePair("opName", getOpName()));
		basicParams.add(new BasicNameValuePair("channel_id", channelId));
		basicParams.add(new BasicNameValuePair("guid", SdkAPI.getUid()));
		basicParams.add(new BasicNameValuePair("usb", String.valueOf(usbStatus)));
		// The resolver comes from Global.gameContext rather than mContext, so Global.gameContext
		// must be set before any request is built.
		String android_id = Settings.Secure.getString(Global.gameContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		basicParams.add(new BasicNameValuePair("androidid", android_id));

		// A missing SIM serial is sent as an empty string rather than null.
		String iccid = tm.getSimSerialNumber();
		if (iccid == null) {
			iccid = "";
		}
		basicParams.add(new BasicNameValuePair("iccid", iccid));
		for (BasicNameValuePair b : basicParams) {
			Log.d("BaseNet", url + " ___ " + b.getName() + "_:_" + b.getValue());
		}
		// Cell pairs are appended after the logging loop, so they are sent but not logged.
		getBaseStationInfo(mContext, basicParams);
		return basicParams;
	}

	/**
	 * Appends mnc, cellId and lac for the current cell to the caller's list. mnc is 0 or 1 for the
	 * listed operator codes, and for 46003 on a CDMA cell it is the system id; other operators get
	 * no mnc. Any exception is swallowed, keeping whatever pairs were added before it.
	 */
	public void getBaseStationInfo(Context ctx, ArrayList<BasicNameValuePair> basicParams) {

		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getSimOperator();
			CellLocation cl = tm.getCellLocation();
			if (operator != null) {
				if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
					basicParams.add(new BasicNameValuePair("mnc", "0"));
				} else if (operator.equals("46001")) {
					basicParams.add(new BasicNameValuePair("mnc", "1"));
				} else if (operator.equals("46003")) {
					if (cl.getClass() == CdmaCellLocation.class) {
						CdmaCellLocation cd = (CdmaCellLocation) cl;
						basicParams.add(new BasicNameValuePair("mnc", String.valueOf(cd.getSystemId())));
					}
				}
			}
			// GSM cells give cid and lac; CDMA cells map base station id to cellId and network id
			// to lac; other cell types add nothing. The exact class comparison does not match
			// subclasses.
			if (cl.getClass() == GsmCellLocation.class) {
				GsmCellLocation gs = (GsmCellLocation) cl;
				basicParams.add(new BasicNameValuePair("cellId", String.valueOf(gs.getCid())));
				basicParams.add(new BasicNameValuePair("lac", String.valueOf(gs.getLac())));
			} else if (cl.getClass() == CdmaCellLocation.class) {
				CdmaCellLocation cd = (CdmaCellLocation) cl;
				basicParams.add(new BasicNameValuePair("cellId", String.valueOf(cd.getBaseStationId())));
				basicParams.add(new BasicNameValuePair("lac", String.valueOf(cd.getNetworkId())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when there is no active or available network, 1 for Wi-Fi and 2 for any other
	 * type such as mobile data.
	 */
	public static int getNetType(Context ctx) {
		ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		int netType = -1;
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI,值为1
				netType = 1;
			} else { // 其他网络
				netType = 2;
			}
		}
		return netType;

	}

	public String channelId = null;

	public void getChannelId() {
		String channel = Utils.getChannelId(mContext);
		if (channel != null) {
			channelId = channel;
		}
	}

	/**
	 * Returned by GetUuid whenever building the identifier throws.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

	public String GetUuid() {
		String ret = DEFAULT_UUID;

		try {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			// String concatenation turns a null id into the text "null", so missing values still
			// hash and the result stays stable per device.
			final String imei = "" + tm.getDeviceId();
			final String sim = "" + tm.getSimSerialNumber();
			final String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits are the Android id hash; the low bits combine the IMEI hash shifted
			// up 32 with the SIM hash, e.g. hashes 1 and 2 give 0x0000000100000002.
			UUID u = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | sim.hashCode());
			ret = u.toString();
		} catch (Exception e) {
			// fall back to DEFAULT_UUID
		}

		return ret;
	}

	/**
	 * Missing status or msg keys leave the ProtocolHead defaults, but a value of the wrong type
	 * makes the whole parse return null, so callers must null-check the result.
	 */
	protected ProtocolHead parseProtocolHead(JSONObject resJson) {
		ProtocolHead head = null;
		try {
			head = new ProtocolHead();
			if (resJson.has("status")) {
				head.status = resJson.getInt("status");
			}
			if (resJson.has("msg")) {
				head.msg = resJson.getString("msg");
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			head = null;
		}
		return head;
	}

	private final static String PARAM_STATUS = "status";
	private final static String PARAM_MSG = "msg";

	private String getSinging() {
		String sing = "";
		sing = getSingInfo(mContext);
		return sing;
	}

	/**
	 * 获取包签名
	 * 
	 * @param act
	 */
	public static String getSingInfo(Context act) {
		String singInfo = "";
		try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signer certificate is used; any failure, such as a package lookup
			// error, yields the empty string.
			Signature sign = signs[0];
			singInfo = parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return singInfo;
	}

	/**
	 * 解析签名证书，返回证书序列号
	 * 
	 * @param signature
	 */
	public static String parseSignature(byte[] signature) {
		// Returns the certificate serial number in decimal, or the empty string when the bytes do
		// not parse as an X.509 certificate.
		String singInfo = "";
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			singInfo = cert.getSerialNumber().toString();
			System.out.println("signNumber:" + singInfo);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return singInfo;
	}

}
