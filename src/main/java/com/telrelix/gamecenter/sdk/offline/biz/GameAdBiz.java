/*
 * Keeps the startup ad list, fetched through PlaneBiz or restored from the init_ad entry in
 * SharedPreferences, and decides which ads to show. loadNetData refreshes both the in-memory list
 * and the stored copy, while getLocalData rebuilds the list from the stored JSON. showInitAd
 * filters by days since Global.regTime and by Global.totalPrice and opens GameAdNewDialog with
 * what passes. checkData sends an IsCanDoCharge query to Unity for each type 6 ad with a validate
 * value, and isShowAd, fed the answers, drops rejected ads and rewrites the stored copy.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {
	private static GameAdBiz instance = null;
	private ArrayList<AdData> dataList = null;
	private Context context = null;
	private ImageDownloader downloader = null;
	private SharedPreferences spf = null;
	
	/**
	 * Ads rejected by isShowAd wait here until isCheckEnd is set, then are removed from dataList
	 * together.
	 */
	private ArrayList<AdData> tmp = new ArrayList<AdData>();
	
	//check data结束的标志
	private boolean isCheckEnd = false;
	
	private GameAdBiz(Context context) {
		this.context = context;
		spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	}
	
	public static GameAdBiz getInstance(Context ctx) {
		if (instance == null) {
			instance = new GameAdBiz(ctx);
		}
		
		return instance;
	}

	/**
	 * An empty fetch clears both the stored copy and the list, while an exception nulls only the
	 * list. Each ad takes its array position as index, and its image is requested through
	 * ImageDownloader.
	 */
	public void loadNetData() {
		try {
			PlaneBiz planeBiz = new PlaneBiz(context);
			JSONArray array = planeBiz.getAdList();
			
			if (array != null && array.length() > 0) {
				dataList = new ArrayList<AdData>();
				
				SharedPreferences.Editor ed = spf.edit();
				ed.putString("init_ad", array.toString());
				ed.commit();
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					AdData data = new AdData(i, obj);
					dataList.add(data);
				}
				
				if (dataList.size() > 0) {
					loadPic();
				}
			} else {
				SharedPreferences.Editor ed = spf.edit();
				ed.putString("init_ad", "");
				ed.commit();
				
				dataList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}
	
	private void loadPic() {
		downloader = new ImageDownloader(context);
		for (AdData data : dataList) {
			downloader.getPic(data.getImage());
		}
	}
	
	public ArrayList<AdData> getDataList() {
		return dataList;
	}
	
	public void getLocalData() {
		try {
			String adStr = spf.getString("init_ad", "");
			if ("".equals(adStr)) {
				dataList = null;
			} else {
				JSONArray array = new JSONArray(adStr);
				if (array != null && array.length() > 0) {
					dataList = new ArrayList<AdData>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						AdData data = new AdData(i, obj);
						dataList.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}
	
	public void showInitAd() {
		try {
			//获取当前时间，算出与注册时间相差的秒数
			long curTime = System.currentTimeMillis()/1000;
			long spaceTime = curTime - Global.regTime;
			ArrayList<AdData> list = GameAdBiz.getInstance(Global.gameContext).getDataList();
			ArrayList<AdData> realList = null;
			
			if (list != null && list.size() > 0) {
				realList = new ArrayList<AdData>();
				//判断能否显示这次广告
				for (AdData data : list) {
					// An ad passes once getPayTime() days have gone by, e.g. payTime 3 needs
					// spaceTime of at least 259200 seconds; then pay below 0 means only users with
					// totalPrice at most 0, pay 0 means anyone, and a positive pay needs
					// totalPrice of at least that amount.
					if (spaceTime < data.getPayTime() * 24 * 60 * 60) {
						continue;
					} else {
						if (data.getPay() < 0) {
							//表示该广告只显示给无支付用户
							if (Global.totalPrice <= 0) {
								realList.add(data);
							}
						} else if (data.getPay() == 0) {
							//支付金额无限制的
							realList.add(data);
						} else {
							//有限额限制 
							if (Global.totalPrice >= data.getPay()) {
								realList.add(data);
							}
						}
					}
				}
				
				if (realList != null && realList.size() > 0) {
					for (int i = 0; i < realList.size(); i++) {
						// Indices are renumbered 0..n-1 over the filtered list before the dialog
						// gets it.
						realList.get(i).setIndex(i);
					}
					
					GameAdNewDialog dialog = new GameAdNewDialog(Global.gameContext, realList);
					dialog.show();
				}
			} else {
				// With no in-memory ads the stored copy is loaded; this branch admits an ad only
				// when spaceTime is strictly greater than the threshold. If the stored copy is
				// empty too, SdkAPI shows the position 0 ad instead.
				GameAdBiz.getInstance(Global.gameContext).getLocalData();
				ArrayList<AdData> list1 = GameAdBiz.getInstance(Global.gameContext).getDataList();
				ArrayList<AdData> realList1 = null;
				if(list1 != null && list1.size() > 0) {
					realList1 = new ArrayList<AdData>();
					for (AdData data : list1) {
						if(spaceTime > data.getPayTime() * 24 * 60 * 60) {
							if(data.getPay() < 0) {
								//表示该广告只显示给无支付用户
								if(Global.totalPrice <= 0) {
									realList1.add(data);
								}
							} else if(data.getPay() == 0){
								//支付金额无限制的
								realList1.add(data);
							} else {
								//有限额限制 
								if(Global.totalPrice >= data.getPay()) {
									realList1.add(data);
								}
							}
						}
					}
					
					if (realList1 != null && realList1.size() > 0) {  
						for (int i = 0; i < realList1.size(); i++) {
							realList1.get(i).setIndex(i);
						}
						
						GameAdNewDialog dialog = new GameAdNewDialog(Global.gameContext, realList1);
						dialog.show();
					}
				} else {
					SdkAPI.showInitAdByPositionT(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//check广告是否能够显示
	public void checkData() {
		try {
			if (dataList == null || dataList.size() == 0) {
				getLocalData();
			}
			if (dataList != null && dataList.size() > 0) {
				isCheckEnd = false;
				int len = dataList.size();
				// last is the index of the final qualifying ad, so isCheckEnd turns true just
				// before the last query, whose parameter reads validate|id|isShowAd.
				int last = -1;
				for (int i = 0; i < len; i++) {
					AdData data = dataList.get(i);
					if (data.getType() == 6 && !"".equals(data.getValidate())) {
						last = i;
					}
				}
				for (int i = 0; i < len; i++) {
					AdData data = dataList.get(i);
					if (data.getType() == 6 && !"".equals(data.getValidate())) {
						if (i == last) {
							isCheckEnd = true;
						}
						String param = data.getValidate() + "|" + data.getId() + "|" + "isShowAd";
						SingleAPI.sendMessageToUnity("IsCanDoCharge", param);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A true answer changes nothing. A false one queues the matching ad in tmp; queued ads leave
	 * dataList, and init_ad is rewritten from what remains, only once isCheckEnd is true, so
	 * earlier answers wait in tmp.
	 */
	public synchronized void isShowAd(int id, boolean isShow) {
		if (!isShow) {
			if (dataList == null || dataList.size() == 0) {
				getLocalData();
			}
			if (dataList != null && dataList.size() > 0) {
				for (AdData data : dataList) {
					if (data.getId() == id) {
						tmp.add(data);
						break;
					}
				}
				if (isCheckEnd && tmp != null && tmp.size() > 0) {
					dataList.removeAll(tmp);
					tmp.clear();
					AdData data = new AdData();
					String str = data.adToJson(dataList);
					SharedPreferences.Editor ed = spf.edit();
					ed.putString("init_ad", str);
					ed.commit();
				}
			}
		}
	}
}
