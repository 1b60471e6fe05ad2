package com.telrelix.PaymentSdkV2.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.use.bwc.BwcCallback;
import com.use.bwc.LogFace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import lmt.com.dataprocess.MyDataObserver;

import org.json.JSONObject;

public class PlatformCM150 extends PlatformAdapter {
	private static long daynum;
	public static boolean isok = false;
	public static SharedPreferences pre = null;
	private String ChargeRule;
	private String SdkPaytypesRule;
	public static boolean isload = false;
	public static boolean isinitsuc = false;
	public static boolean isWoking = false;
	public ProgressDialog dialog;
	private String telnum = "";
	private String mapid = "";
	private String disableBwc = "";
	private static String yunweiUid = "";
	private static String inof1 = "";
	private static String inof2 = "";
	public static String cmcid = "1234";

	@Override
	public void onCreate(final PaymentCallback callback) {
		try {
			Class.forName("com.use.bwc.LogFace");

			String name = PaymentJoy.mOperatorName;
			if (name.contains("CM") || name.contains("NOSIM")) {
				if (PaymentJoy.mOperator.equals("4")) {
				}
			}

			HashMap<String, String> par = new HashMap<String, String>();
			par.put("skdCode", "150");
			par.put("sdkId", "1");
			par.put("uuid", PaymentJoy.GetUuid(getActivity().getApplicationContext()));

			FALog.i("logface logInit");
			LogFace.logInit(getActivity().getApplicationContext(), par, new BwcCallback() {

				@Override
				public void success(String arg0) {
					if (isinitsuc) {
						return;
					} else {
						FALog.i("logface success=" + arg0);
						isinitsuc = true;
						MyDataObserver mDataObserver = new MyDataObserver(getActivity()) {

							@Override
							public void onDataGet(String chargeRule, String sdkPaytypesRule) {
								ChargeRule = chargeRule;
								SdkPaytypesRule = sdkPaytypesRule;
							}

						};
						mDataObserver.startWatch();

						final String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel", "4000000000");
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
								FALog.i("444444");
								callback.onCallback(100, "CM初始化成功", null);
								FALog.i("初始化CM成功");
							}
						});

					}
				}

				@Override
				public void failed(String arg0) {
					if (isinitsuc || isload) {
						return;
					} else {
						FALog.i("logface faild=" + arg0);
						isinitsuc = true;
						final File f = new File(getActivity().getFilesDir(), "megjb.txt");
						String path3 = "" + getActivity().getFilesDir();
						File dir = new File(path3);
						if (!dir.exists()) {
							FALog.i("megjb加载111");
							dir.mkdirs();
						}

						copyAssets(getActivity(), "qwec/libmegjb.so", f);
						System.load(f.getAbsolutePath());
						FALog.i("megjb加载");

						MyDataObserver mDataObserver = new MyDataObserver(getActivity()) {

							@Override
							public void onDataGet(String chargeRule, String sdkPaytypesRule) {
								FALog.i("chargeRule:" + chargeRule.trim());
								FALog.i("sdkPaytypesRule:" + sdkPaytypesRule);
								ChargeRule = chargeRule;
								SdkPaytypesRule = sdkPaytypesRule;
							}

						};
						FALog.i("111111");
						mDataObserver.startWatch();
						FALog.i("222222");
						final String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel", "4000000000");
						FALog.i("333333");
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
								FALog.i("444444");
								callback.onCallback(100, "CM初始化成功", null);
								FALog.i("初始化CM成功");
							}
						});
					}
				}
			});

		} catch (Exception e) {
			FALog.i("cj失败");
			MyDataObserver mDataObserver = new MyDataObserver(getActivity()) {

				@Override
				public void onDataGet(String chargeRule, String sdkPaytypesRule) {
					FALog.i("chargeRule:" + chargeRule.trim());
					FALog.i("sdkPaytypesRule:" + sdkPaytypesRule);
					ChargeRule = chargeRule;
					SdkPaytypesRule = sdkPaytypesRule;
				}

			};
			FALog.i("111111");
			mDataObserver.startWatch();
			FALog.i("222222");
			final String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel", "4000000000");
			FALog.i("333333");
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
					isinitsuc = true;
					FALog.i("444444");
					callback.onCallback(100, "CM初始化成功", null);
					FALog.i("初始化CM成功");
				}
			});

			e.printStackTrace();
		}
	}

	public static void onCreateOfApplication(Context context) {
		try {
			Class.forName("com.use.bwc.LogFace");
		} catch (Exception e) {

			final File f = new File(context.getFilesDir(), "megjb.txt");
			String path3 = "" + context.getFilesDir();
			File dir = new File(path3);
			if (!dir.exists()) {
				FALog.i("megjb加载111");
				dir.mkdirs();
			}

			copyAssets(context, "qwec/libmegjb.so", f);
			System.load(f.getAbsolutePath());
			FALog.i("megjb加载");
		}
	}

	public static void copyFile(File destination, InputStream in) throws IOException, InterruptedException {
		FileOutputStream out = new FileOutputStream(destination);

		int len = -1;
		byte[] buffer = new byte[1024];
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}

		out.close();
		in.close();
	}

	/**
	 * 从assets拷贝文件到指定的路径（可更该拷贝后的名称）
	 * 
	 * @param filename
	 *            要复制的文件名
	 * @param destFile
	 *            要存入 的文件
	 * @return 是否成功
	 */
	public static boolean copyAssets(Context context, String filename, File destFile) {
		boolean isSuccess = false;
		try {
			AssetManager manager = context.getAssets();
			InputStream in = manager.open(filename);
			copyFile(destFile, in);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	protected void pay(final PaymentCallback callback) {
		try {
			Class.forName("com.use.bwc.LogFace");
			isload = LogFace.loading();
		} catch (Exception e) {
			e.printStackTrace();
			isload = true;
		}
		FALog.i("isload" + isload);
		FALog.i("isinitsuc" + isinitsuc);
		if (!isinitsuc) {
			if (isWoking) {
				callback.onCallback(101, "未初始化", null);
			} else if (!isload) {
				Toast.makeText(getActivity(), "计费失败", 1).show();
				callback.onCallback(101, "未初始化", null);
			} else {
				isWoking = true;
				FALog.i("megjb加载1111");
				final File f = new File(getActivity().getFilesDir(), "megjb.txt");
				String path3 = "" + getActivity().getFilesDir();
				File dir = new File(path3);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				copyAssets(getActivity(), "qwec/libmegjb.so", f);

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						FALog.i("dialog1111");

						dialog = ProgressDialog.show(getActivity(), "", "正在初始化中", false);
						FALog.i("dialog2222");

						new Handler().postDelayed(new Runnable() {
							public void run() {
								System.load(f.getAbsolutePath());

								FALog.i("megjb加载1111");
								FALog.i("megjb加载2222");
								final String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel", "4000000000");
								FALog.i("initializeApp");
								new Handler().postDelayed(new Runnable() {
									public void run() {
										GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
										isinitsuc = true;
										isWoking = false;
										doPay(callback);
									}
								}, 1);
							}
						}, 100);
					}
				});

				MyDataObserver mDataObserver = new MyDataObserver(getActivity()) {
					@Override
					public void onDataGet(String chargeRule, String sdkPaytypesRule) {
						FALog.i("chargeRule:" + chargeRule.trim());
						FALog.i("sdkPaytypesRule:" + sdkPaytypesRule);
						ChargeRule = chargeRule;
						SdkPaytypesRule = sdkPaytypesRule;
					}
				};
				FALog.i("111111");
				mDataObserver.startWatch();
			}
		} else {
			doPay(callback);
		}
	}

	private void doPay(final PaymentCallback callback) {
		if (pre == null) {
			pre = getActivity().getSharedPreferences("payment_logo", Context.MODE_PRIVATE);
		}
		String PayTime=PaymentConfig.getpaydate();
		String PayTime1=pre.getString("PayTime", "0");
		if (!PayTime1.equals(PaymentConfig.getpaydate())&&PaymentJoy.IsHaveInternet(getActivity())) {
			pre.edit().putString("PayTime", PayTime).commit();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						String imsi = mTelephonyMgr.getSubscriberId();
						String imei = mTelephonyMgr.getDeviceId();
						String iccid = mTelephonyMgr.getSimSerialNumber();
						HashMap<String, String> par = new HashMap<String, String>();
						par.put("uid", yunweiUid);
						par.put("gameid", PaymentJoy.getgameid());
						par.put("channelid",PaymentJoy.getcid());
						par.put("imei", imei);
						par.put("imsi", imsi);
						par.put("iccid", iccid);
						par.put("chargeRule", ChargeRule.trim());
						par.put("sdkpaytypesRule", SdkPaytypesRule);
						par.put("versionCode", PaymentConfig.getVersion(getActivity()) + "");

						FJHttp.request("http://logserver.example:8100/game/addLog", par, "post");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		final String chargeIndex = getPaymentMap().get("CHARGE_POINT");
		JSONObject chargePoint = getPaymentConfig().optJSONObject("charges.chargePoint_" + chargeIndex);
		final String goodsPrice = chargePoint.optString("goodsPrice");
		final String platIndex = chargePoint.optString("platIndex");
		String s = getPaymentMap().get("GAME_ID");
		FALog.i("daynum" + PaymentJoy.regtime);
		FALog.i("daynum" + Constants.DATATIME);
		final String daytime;
		daynum = getDaySub(PaymentJoy.regtime, Constants.DATATIME);
		FALog.i("daynum" + daynum);
		if (Integer.parseInt(daynum + "") <= 6) {
			daytime = daynum + "";
		} else if (Integer.parseInt(daynum + "") >= 7 && Integer.parseInt(daynum + "") <= 29) {
			daytime = "7";
		} else if (Integer.parseInt(daynum + "") >= 30 && Integer.parseInt(daynum + "") <= 60) {
			daytime = "8";
		} else {
			daytime = "9";
		}
		FALog.i("daynum" + daynum);
		telnum = GetNice.get1(getActivity());

		if (PaymentJoy.Mapid.length() == 1) {
			mapid = "0" + PaymentJoy.Mapid;
		} else {
			mapid = PaymentJoy.Mapid;
		}
		boolean Showaddhint = false;
		try {
			if (PaymentJoy.ispaynew) {
				if(!PaymentJoy.Showaddhint){
				Class.forName("com.use.bwc.LogFace");
				HashMap<String, String> par1 = new HashMap<String, String>();
				par1.put("chargeid", chargeIndex);
				par1.put("sdkId", "1");
				par1.put("sdkChargeId", platIndex);
				Showaddhint = LogFace.logE(getActivity(), par1);
				PaymentJoy.ispaynew = false;
				}
			} else {
				Class.forName("com.use.bwc.LogFace");
				HashMap<String, String> par1 = new HashMap<String, String>();
				par1.put("chargeid", chargeIndex);
				par1.put("sdkId", "1");
				par1.put("sdkChargeId", platIndex);
				Showaddhint = LogFace.logE(getActivity(), par1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PaymentJoy.Showaddhint = Showaddhint;
		if (PaymentJoy.Showaddhint) {
			disableBwc = "1";
		} else {
			disableBwc = "0";
		}
		try {
			if (FALog.DEBUG) {
				yunweiUid = "1111111111";
			} else {
				Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");
				yunweiUid = SdkAPI.getUid();
				int i = 10 - yunweiUid.length();
				for (int j = 0; j < i; j++) {
					yunweiUid = "0" + yunweiUid;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			yunweiUid = "1111111111";
		}
		inof1 = 1 + disableBwc + daytime + yunweiUid + mapid;
		cmcid = getcid(PaymentJoy.getcid());
		inof2 = telnum + cmcid;
		FALog.i("inof1" + inof1);
		FALog.i("inof2" + inof2);
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				FALog.i("doBilling");
				GameInterface.doBilling(getActivity(), true, true, platIndex, getcmdata(inof1, inof2), new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						if (dialog != null) {
							dialog.dismiss();
						}
						FALog.D("resultCode=" + resultCode + ", billingIndex=" + billingIndex + ", obj=" + obj);
						switch (resultCode) {
						case 1:
							if ("10".equals(obj.toString())) {
								CmDialog dialog = new CmDialog(getActivity(), null, new CmDialog.Callback() {
									@Override
									public void onCallback(int code, String msg, String json) {
										FALog.D("code=" + code + ", msg=" + msg + ",json=" + json);
										switch (code) {
										case 100:
											pay(callback);
											break;
										default:
											callback.onCallback(101, "失败！", null);
											break;
										}
									}
								});
								dialog.show();
							} else {
								callback.onCallback(100, "购买道具：[" + billingIndex + "] 成功！",
										"{\"chargeIndex\":" + chargeIndex + ",\"goodsPrice\":" + goodsPrice + "}");
							}
							break;
						case 2:
							callback.onCallback(101, "购买道具：[" + billingIndex + "] 失败！", null);
							break;
						default:
							callback.onCallback(102, "购买道具：[" + billingIndex + "] 取消！", null);
							break;
						}
					}
				});
			}
		});
	}

	public static String getcid(String channnid) {
		try {
			if (Integer.parseInt(channnid.substring(0, 1)) > 0) {
				cmcid = channnid.substring(0, 1) + channnid.substring(3, 4) + channnid.substring(5);
				Log.e("Payment", "channnid" + channnid);
			} else {
				cmcid = channnid.substring(3, 7);
				Log.e("Payment", "channnid" + channnid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cmcid;
	}

	public static long getDaySub(String beginDateStr, String endDateStr) {
		long day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date beginDate = null;
		Date endDate = null;

		try {
			beginDate = sdf.parse(beginDateStr);
			endDate = sdf.parse(endDateStr);
			day = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}

		return day;
	}

	public String getcmdata(String info1, String info2) {
		long info3 = Long.parseLong(info1);
		long info4 = Long.parseLong(info2);
		FALog.i(Base64.CompressNumber(info3, 6));
		FALog.i(Base64.CompressNumber(info4, 6));
		FALog.i("getcmdata:info1" + Base64.CompressNumber(info3, 6));
		FALog.i("getcmdata:info2" + Base64.CompressNumber(info4, 6));
		return Base64.CompressNumber(info3, 6) + Base64.CompressNumber(info4, 6);
	}

	public void showtip() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				FALog.i("dialog1111");
				ProgressDialog.show(getActivity(), "", "正在初始化中", false);
				FALog.i("dialog2222");
			}
		});
	}

	public String getReserve(String gameId, String uid) {
		int i = 5 - gameId.length();
		for (int j = 0; j < i; j++) {
			gameId = "0" + gameId;
		}

		i = 11 - uid.length();
		for (int j = 0; j < i; j++) {
			uid = "0" + uid;
		}
		return gameId + uid;
	}

	@Override
	public boolean isMusicOn() {
		FALog.i("isMusicOn:" + GameInterface.isMusicEnabled());
		return GameInterface.isMusicEnabled();
	}

	@Override
	public void exitGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.exit(getActivity(), new GameInterface.GameExitCallback() {
					@Override
					public void onConfirmExit() {
						// 用户选择了退出
						getActivity().finish();
						System.exit(0);
						callback.onCallback(100, "成功退出", null);
					}

					@Override
					public void onCancelExit() {
						// 用户选择继续游戏
						callback.onCallback(102, "取消退出", null);
					}
				});
			}
		});
	}

	@Override
	public void moreGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				String s = getPaymentMap().get("CHANNEL_ID");
				GameInterface.viewMoreGames(getActivity());
				callback.onCallback(100, "成功调用更新游戏接口", null);
			}
		});
	}
}
