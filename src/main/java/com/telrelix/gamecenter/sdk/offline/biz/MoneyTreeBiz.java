/*
 * Runs a daily-limited money tree reward. On creation it resets the per-day play counter when the
 * stored day differs from today, then loads reward tables from a downloaded XML copy or the
 * bundled asset. showResult reads the counter and returns either a charge offer or a random award.
 * The caller records plays separately through addMoneyTreeTimes and purchases through
 * setMoneyTreeChargePoint, and all of this is kept in the "money_tree_file" SharedPreferences.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.MoneyTreeItem;
import com.telrelix.gamecenter.sdk.offline.models.MoneyTreeNumber;
import com.telrelix.gamecenter.sdk.offline.models.MoneyTreePercent;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.MoneyTreeXmlConfigUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class MoneyTreeBiz {
	/**
	 * Created lazily on the first getInstance call and never replaced, so the Context passed first
	 * is the one kept.
	 */
	private static MoneyTreeBiz instance = null;
	private SharedPreferences spf=null;
	public MoneyTreeXmlConfigUtil util=null;
	private ArrayList<MoneyTreeItem> itemList=null;
	private ArrayList<MoneyTreeNumber> numberList=null;
	private ArrayList<MoneyTreePercent> percentList=null;
	/**
	 * Keys are award type numbers, looked up with the type drawn from percentList in showResult.
	 */
	private HashMap<Integer, ArrayList<MoneyTreeItem>> itemMap=null;
	private Context context =null;

	private MoneyTreeBiz(Context context) {
		init(context);
		this.context = context;		
	}

	/**
	 * Not synchronized, and a Context passed on any later call is ignored.
	 */
	public static MoneyTreeBiz getInstance(Context context) {
		if (instance == null) {
			instance = new MoneyTreeBiz(context);
		}
		return instance;
	}

	private void init(Context context) {
		try {
			spf = context.getSharedPreferences("money_tree_file", Context.MODE_PRIVATE);
			
			long time = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date(time));
			// The stored day string is compared with today's yyyy-MM-dd text, so the counter drops
			// to 0 on the first run of each new calendar day.
			String rewardTime = spf.getString("money_tree_date_key", "");
			if (!curTime.equals(rewardTime)) {
				SharedPreferences.Editor edit = spf.edit();
				edit.putInt("money_tree_times_key", 0);
				edit.putString("money_tree_date_key", curTime);
				edit.commit();
			}

			util = new MoneyTreeXmlConfigUtil();
			String downloadUrl = "http://gameres.example/243/tree_config.xml";
			ImageDownloader downloader = new ImageDownloader(context);
			// The downloaded copy is preferred whenever the downloader reports it has this URL,
			// and the file path is built under external storage or the app's data directory.
			boolean isHasFile = downloader.isHasFile(downloadUrl);
			
			if (isHasFile) {
				String filePath = Constants.PATH_CONFIG;
				if (Tools.hasSdCard(context)) {
					filePath = Environment.getExternalStorageDirectory()
							.getPath() + "/" + filePath;
				} else {
					filePath = "/data/data/" + context.getPackageName() + "/"
							+ filePath;
				}
				FileUtil.sureDirExists(filePath);
				String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
				String fullFilePath = filePath + fileName;
				File cusAvatarFile = new File(fullFilePath);
				// If the file is absent, util is not initialised here, and the emptiness check
				// below then loads the bundled asset instead.
				if (cusAvatarFile.exists()) {
					FileInputStream fis = new FileInputStream(cusAvatarFile);
					util.init(fis);
				}
			} else {
				util.init(context.getAssets().open("tree/tree_config.xml"));
			}
			
			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			itemMap = util.getItemMap();
			// fall back to the bundled config when the loaded one is incomplete
			if (itemList == null
					|| numberList == null
					|| percentList == null
					|| itemMap == null
					|| itemList.size() == 0
					|| numberList.size() == 0
					|| percentList.size() == 0
					|| itemMap.size() == 0) {
				util.init(context.getAssets().open("tree/tree_config.xml"));
			}
			
			// Re-read after a possible reload, so the fields always reflect the configuration util
			// last parsed.
			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			itemMap = util.getItemMap();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String[] showResult(boolean isShowCharge){
		String[] result = null;
		try {
			// times is the play about to happen, because the stored counter is only raised by
			// addMoneyTreeTimes.
			int times = getMoneyTreeTimes()+1;
			Log.i("MoneyTreeBiz", "showResult  "+times);
			if (times > 5) {
				return result;
			}
			
			result = new String[3];
			if (isShowCharge) {
				for (MoneyTreeNumber parent : numberList) {
					if (times == parent.getTimes()) {
						int chargePercent = parent.getPercent();
						// The percent is a chance out of 100. For example, 30 succeeds when
						// nextInt gives 0 to 29.
						int percent = new Random().nextInt(100);
						if (chargePercent > percent) {
							String charges = parent.getCharge();
							if (!"".equals(charges)) {
								// '#' separates several JSON offers. Offers whose chargeId text
								// appears in the stored purchase string are dropped, and if every
								// offer is dropped the code falls through to the award draw.
								if (charges.contains("#")) {
									String[] str = charges.split("#");
									result[0] = "charge";
									result[1] = "";
									String chargeData = getMoneyTreeChargePoint();
									if ("".equals(chargeData)) {
										int index = new Random().nextInt(str.length);
										result[2] = str[index];
										return result;
									} else {
										ArrayList<String> chargeList = new ArrayList<String>();
										JSONObject json;
										for (String s : str) {
											json = new JSONObject(s);
											if (json != null && json.has("chargeId")) {
												String i = json.getString("chargeId");
												if (!chargeData.contains(i)) {
													chargeList.add(s);
												}
											}
										}
										
										if (chargeList.size() != 0) {
											if (chargeList.size() == 1) {
												result[2] = chargeList.get(0);
												return result;
											} else if (chargeList.size() > 1) {
												int i = new Random().nextInt(chargeList.size());
												result[2] = chargeList.get(i);
												return result;
											}
										}
									}
								} else {
									result[0] = "charge";
									result[1] = "";
									result[2] = charges;
									return result;
								}
							} else {
								// An empty charge string for a winning entry yields the default
								// award instead of an offer.
								result = getDefaultResult();
								return result;
							}
							
						}
					}
				}
			}
			
			
			int type = 0;
			// Weighted draw out of 10000. With weights 2000 and 3000, a draw of 0 to 2000 picks
			// the first type and 2001 to 5000 the second. A draw above the weight total leaves
			// type at 0.
			int randomNumber = new Random().nextInt(10000);
			int addPencent = 0;
			for (MoneyTreePercent parent : percentList) {
				addPencent += parent.getPencent();
				if (randomNumber <= addPencent) {
					type = parent.getType();
					Log.i("MoneyTreeBiz", "randomNumber="+randomNumber+"   type = "+times);
					break;
				}
			}
		
			if (type <= 0) {
				result = getDefaultResult();
				return result;
			} else {
				
				ArrayList<MoneyTreeItem> list = itemMap.get(type);
				if (list == null || list.size() ==0) {
					result = getDefaultResult();
					return result;
				} else {
					MoneyTreeItem item;
					int amount = 0;

					if (list.size()==1) {
						item = list.get(0);
					} else {
						// Items of the drawn type are picked uniformly.
						int ii = new Random().nextInt(list.size());
						item = list.get(ii);
					}
					String amounts = item.getAmount();
					// The amount is either one number or a comma list picked uniformly: "10,20,50"
					// gives 10, 20 or 50. A non-numeric value throws and ends in the default
					// award.
					if (amounts.contains(",")) {
						String[] str = amounts.split(",");
						int index = new Random().nextInt(str.length);
						amount = Integer.parseInt(str[index]);
					} else {
						amount = Integer.parseInt(amounts);
					}
					
					JSONObject json = new JSONObject();
					json.put("status", "1");
					// Payload data takes the form "1_<item id>_<amount>", the same form as the
					// default award's "1_2_1888".
					json.put("data", "1_"+item.getId()+"_"+amount);
					
					result[0] = "award";
					result[1] = item.getName()+" x "+amount;
					result[2] = json.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = getDefaultResult();
			return result;			
		}

		return result;
	}

	/**
	 * Fixed award used whenever no configured award or offer can be produced.
	 */
	private String[] getDefaultResult() {
		String[] result = new String[3];
		result[0] = "award";
		result[1] = "金币 x 1888";
		JSONObject json = new JSONObject();
		try {
			json.put("status", "1");
			json.put("data", "1_2_1888");
		} catch (Exception e) {
			e.printStackTrace();
		}
		result[2] = json.toString();
		return result;
	}

	/**
	 * Returns the charge string for the next play. With five entries and times 5, the times < size
	 * test skips the loop and the last entry is returned. The last entry is also returned after
	 * five plays or when no times value matches.
	 */
	public String getMoneyTreeCharge(){
		int times = getMoneyTreeTimes()+1;
		if (times > 5) {
			MoneyTreeNumber item = this.numberList.get(this.numberList.size()-1);
			String data = item.getCharge();
			return data;
		} else {
			ArrayList<MoneyTreeNumber> numberList = util.getNumberList();
			int size = numberList.size();
			if (times < size) {
				for (MoneyTreeNumber item : numberList) {
					if (times == item.getTimes()) {
						String data = item.getCharge();
						return data;
					}
				}
			} 
			return this.numberList.get(this.numberList.size()-1).getCharge();
		}
	}

	public void setMoneyTreeChargePoint(final String chargePoint){
		// The log call runs on its own thread, so a non-numeric chargePoint throws there, and the
		// preference below is still written.
		new Thread(){
			public void run(){
				LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(),4,108,Integer.parseInt(chargePoint));
			}
		}.start();
		
		String chargeData = spf.getString("money_tree_charge_key", "");
		SharedPreferences.Editor edit = spf.edit();
		// Purchases build up as a comma-separated string, and repeats are appended again.
		if ("".equals(chargeData)) {
			edit.putString("money_tree_charge_key", chargePoint);
		} else { 
			edit.putString("money_tree_charge_key", chargeData+","+chargePoint);
		}
		edit.commit();
	}
	
	public String getMoneyTreeChargePoint(){
		return spf.getString("money_tree_charge_key", "");
	}

	public int getMoneyTreeTimes(){
		return spf.getInt("money_tree_times_key", 0);
	}
	
	public void addMoneyTreeTimes(){
		int times = getMoneyTreeTimes();
		Log.i("MoneyTreeBiz", "addMoneyTreeTimes "+times);
		// The counter stops at 5, so showResult computes 6 and returns null for the rest of the
		// day.
		if (times < 5) {
			times ++;
			SharedPreferences.Editor edit = spf.edit();
			edit.putInt("money_tree_times_key", times);
			edit.commit();
		}
	}
}
