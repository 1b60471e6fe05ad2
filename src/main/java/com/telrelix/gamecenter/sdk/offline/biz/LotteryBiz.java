/*
 * Runs a three-reel lottery from an XML configuration parsed by LotteryXmlConfigUtil, preferring a
 * downloaded copy over the bundled asset. getRandomData picks the three reel values for the next
 * draw, and checkLottery turns such values into reward items. getLotteryPrice and getLotteryCharge
 * give the cost of that draw. All of them depend on the draw count in SharedPreferences, which
 * only addLotteryTimes advances, so it must be called after each draw for results and costs to
 * move on.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.LotteryAward;
import com.telrelix.gamecenter.sdk.offline.models.LotteryItem;
import com.telrelix.gamecenter.sdk.offline.models.LotteryNumber;
import com.telrelix.gamecenter.sdk.offline.models.LotteryPercent;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.LotteryXmlConfigUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class LotteryBiz
{
	private static LotteryBiz instance = null;
	private SharedPreferences spf = null;
	public LotteryXmlConfigUtil util = null;
	private ArrayList<LotteryItem> itemList = null;
	private ArrayList<LotteryNumber> numberList = null;
	private ArrayList<LotteryPercent> percentList = null;
	private ArrayList<LotteryAward> awardList = null;
	private HashMap<Integer, LotteryItem> itemMap = null;

	private LotteryBiz(Context context)
	{
		init(context);
	}

	private void init(Context context)
	{
		try
		{
			spf = context
					.getSharedPreferences("lottery_file", 0);
			util = new LotteryXmlConfigUtil();
			String downloadUrl = "http://res.example/225/lottery_config.xml";
			// When the remote configuration is reported as downloaded, it is read from PATH_CONFIG
			// under external storage if present, otherwise under the app's data directory. If that
			// file is missing, util is not initialised at this point.
			if (new ImageDownloader(context).isHasFile(downloadUrl))
			{
				String linShiPath = Constants.PATH_CONFIG;
				if (Tools.hasSdCard(context))
				{
					linShiPath = Environment.getExternalStorageDirectory()
							.getPath() + "/" + linShiPath;
				}
				else
				{
					linShiPath = "/data/data/" + context.getPackageName() + "/"
							+ linShiPath;
				}

				FileUtil.sureDirExists(linShiPath); // 如果该目录没有创建，则创建
				// 获取下载文件的名字
				String linShiFileName = FileUtil
						.getFileNameFromDownloadUrl(downloadUrl);
				String linshifile = linShiPath + linShiFileName;
				File customavatar = new File(linshifile);
				if (customavatar.exists())
				{ // 检测配置文件是否存在

					FileInputStream fis = new FileInputStream(customavatar);
					util.init(fis);
				}
			}
			else
			{
				util.init(context.getAssets().open("lottery/lottery_config.xml"));
			}

			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			awardList = util.getAwardList();
			itemMap = util.getItemMap();
			// Any missing or empty table forces a reload from the bundled asset. The fields are
			// read again afterwards so they reflect that reload.
			if (itemList == null || numberList == null || percentList == null
					|| awardList == null || itemMap == null
					|| itemList.size() == 0 || numberList.size() == 0
					|| percentList.size() == 0 || awardList.size() == 0
					|| itemMap.size() == 0)
			{
				util.init(context.getAssets().open("lottery/lottery_config.xml"));
			}

			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			awardList = util.getAwardList();
			itemMap = util.getItemMap();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static LotteryBiz getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LotteryBiz(context);
		}
		return instance;
	}

	/**
	 * 获取随机抽奖
	 */
	public int[] getRandomData()
	{
		int itemNum = itemList.size();
		// times is the number of the draw about to happen, starting at 1. Draws 1 to 4 follow the
		// per-draw table, and later draws use the percentage table.
		int times = getLottertyTimes() + 1;
		int lottery[] = new int[3];
		if (times > 4)
		{ // 如果超过4次，则完全随机处理查看几率

			// randomPrecent is 0 to 99. With same0 60 and same2 30, values 0 to 60 give three
			// different, 61 to 90 two the same, and 91 to 99 three the same. The type comes from
			// the entry whose same is neither 0 nor 2.
			int randomPrecent = (int) (Math.random() * 100);

			int same0Precent = 0;
			int same2Precent = 0;
			int same2Type = 0;

			Iterator<LotteryPercent> it = percentList.iterator();
			while (it.hasNext())
			{
				LotteryPercent temp = it.next();
				if (temp.getSame() == 0)
				{
					same0Precent = temp.getPencent();
				}
				else if (temp.getSame() == 2)
				{
					same2Precent = temp.getPencent();
				}
				else
				{
					same2Type = temp.getType();
				}
			}

			if (randomPrecent <= same0Precent)
			{ // 三不同
				// A base of 50 to 149 and its next two values have different remainders modulo
				// itemNum whenever itemNum is at least 3.
				lottery[0] = (int) (Math.random() * 100) + 50;
				lottery[1] = lottery[0] + 1;
				lottery[2] = lottery[0] + 2;
			}
			else if (randomPrecent > same0Precent
					&& randomPrecent <= (same0Precent + same2Precent))
			{ // 两同
				lottery[0] = (int) (Math.random() * 100) + 50;
				lottery[1] = lottery[0] + 1;
				// base+1 and base+itemNum+1 share a remainder: with base 60 and itemNum 8 the
				// values are 60, 61 and 69, and 61 and 69 both leave 5.
				lottery[2] = lottery[0] + itemNum + 1;
			}
			else
			{
				int id = 0;
				while (true)
				{
					// Retries random indices until one other than 0 has type same2Type.
					id = new Random().nextInt(itemNum);
					if (id == 0)
						continue;
					LotteryItem bb = itemList.get(id);
					if (bb.getType() != same2Type)
						continue;
					// Each value is a multiple of itemNum minus the index, stepped by itemNum, so
					// all three share a remainder. With itemNum 8, id 3 and multiplier 3 the
					// values are 21, 29 and 37, each leaving 5.
					lottery[0] = ((int) (Math.random() * 10) + 1) * itemNum
							- id;
					lottery[1] = lottery[0] + itemNum;
					lottery[2] = lottery[1] + itemNum;
					break;
				}
			}
		}
		else
		{ // 按照规则出现结果

			Iterator<LotteryNumber> it = numberList.iterator();
			boolean matched = false;
			while (it.hasNext())
			{
				LotteryNumber temp = it.next();

				if (temp.getTimes() == times)
				{
					matched = true;
					int same = temp.getSame();
					String award = temp.getReward();
					if (same == 0)
					{ // 三不同：随机转出
						lottery[0] = (int) (Math.random() * 100) + 50;
						lottery[1] = lottery[0] + 1;
						lottery[2] = lottery[0] + 2;
					}
					else if (same == 3)
					{ // 三同
						// The item ID is the reward text before the first underscore. Its position
						// in itemList is used as the index, which stays 0 if no item matches.
						int id = Integer.parseInt(award.split("_")[0]);
						int temp1 = 0;
						for (int k = 0; k < itemList.size(); k++)
						{
							LotteryItem item = itemList.get(k);
							if (id == item.getId())
							{
								temp1 = k;
								break;
							}
						}
						lottery[0] = ((int) (Math.random() * 10) + 1) * itemNum
								- temp1;
						lottery[1] = lottery[0] + itemNum;
						lottery[2] = lottery[1] + itemNum;
					}
					else if (same == 2)
					{ // 两同
						lottery[0] = (int) (Math.random() * 100) + 50;
						lottery[1] = lottery[0] + 1;
						lottery[2] = lottery[0] + itemNum + 1;
					}
					else
					{
						lottery[0] = (int) (Math.random() * 100) + 50;
						lottery[1] = lottery[0] + 1;
						lottery[2] = lottery[0] + 2;
					}
					break;
				}
			}
			if (!matched)
			{ // 没有对应次数的配置：三不同
				lottery[0] = (int) (Math.random() * 100) + 50;
				lottery[1] = lottery[0] + 1;
				lottery[2] = lottery[0] + 2;
			}
		}

		return lottery;
	}

	/**
	 * 根据抽奖结果，获得抽奖的奖励
	 */
	public ArrayList<LotteryItem> checkLottery(int result[])
	{
		ArrayList<LotteryItem> temp = new ArrayList<LotteryItem>();
		try
		{
			// Counts equal pairs: all equal gives 3, exactly two equal gives 1 (raised to 2), none
			// gives 0, matching the award table's same values.
			int same = 0;
			if (result[0] == result[1])
			{
				same++;
			}
			if (result[1] == result[2])
			{
				same++;
			}
			if (result[2] == result[0])
			{
				same++;
			}

			if (same == 1)
			{
				same = 2;
			}

			Iterator<LotteryAward> it = awardList.iterator();
			while (it.hasNext())
			{
				LotteryAward aa = it.next();
				if (aa.getSame() == same)
				{
					if (same < 3)
					{
						// For 0 or 2 the first award string is a comma list of id_amount pairs, so
						// "1_10,2_500" yields item 1 with amount 10 and item 2 with amount 500.
						String strAward = aa.getAward().get(0);
						if (!"".equals(strAward))
						{
							String award[] = strAward.split(",");
							for (String s : award)
							{
								if (!"".equals(s) && s.contains("_"))
								{
									int id = Integer.parseInt(s.split("_")[0]);
									LotteryItem item = itemMap.get(id);
									int num = Integer.parseInt(s.split("_")[1]);
									// The shared item from itemMap is changed in place.
									item.setAmount(num);
									temp.add(item);
								}
							}
						}
					}
					else
					{
						// For three the same, result[0] is the item ID, and the amount is the
						// award entry at the item's type index.
						LotteryItem item = itemMap.get(result[0]);
						String amount = aa.getAward().get(item.getType());
						int num = Integer.parseInt(amount);
						item.setAmount(num);
						temp.add(item);
					}
					return temp;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached only when no award entry matched or an exception occurred, giving item 1 with 10
		// and item 2 with 1000.
		if (temp.size() == 0)
		{
			LotteryItem item1 = itemMap.get(1);
			item1.setAmount(10);
			LotteryItem item2 = itemMap.get(2);
			item2.setAmount(1000);
			temp.add(item1);
			temp.add(item2);
		}

		return temp;
	}

	/**
	 * 获取抽奖的货币
	 */
	public String getLotteryPrice()
	{
		int times = getLottertyTimes() + 1;
		ArrayList<LotteryNumber> numberList = util.getNumberList();
		int numberNum = numberList.size();
		// A draw number below the table size uses its matching entry; larger or unmatched numbers
		// use the last entry. With five entries, draw 3 uses times 3 and draw 7 the last.
		if (times < numberNum)
		{
			Iterator<LotteryNumber> it = numberList.iterator();
			while (it.hasNext())
			{
				LotteryNumber temp = it.next();
				if (times == temp.getTimes())
				{
					return temp.getPrice();
				}
			}
		}
		else
		{
			return numberList.get(numberList.size() - 1).getPrice();
		}
		return numberList.get(numberList.size() - 1).getPrice();
	}

	/**
	 * 获取抽奖需要的费用
	 */
	public String getLotteryCharge()
	{
		int times = getLottertyTimes() + 1;
		ArrayList<LotteryNumber> numberList = util.getNumberList();
		int numberNum = numberList.size();
		if (times < numberNum)
		{
			Iterator<LotteryNumber> it = numberList.iterator();
			while (it.hasNext())
			{
				LotteryNumber temp = it.next();
				if (times == temp.getTimes())
				{
					return temp.getCharge();
				}
			}
		}
		else
		{
			return numberList.get(numberList.size() - 1).getCharge();
		}
		return numberList.get(numberList.size() - 1).getCharge();
	}

	/**
	 * 获取已经抽奖过的次数
	 */
	public int getLottertyTimes()
	{
		return spf.getInt("lottery_times_ley", 0);
	}

	/**
	 * 增加抽奖的次数
	 */
	public void addLotteryTimes()
	{
		int times = getLottertyTimes();
		times++;
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt("lottery_times_ley", times);
		// commit writes the new count to disk before returning.
		edit.commit();
	}
}
