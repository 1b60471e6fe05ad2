/*
 * Keeps the mail list shown in the hall. It merges mails fetched through PlanNet with copies
 * stored in SharedPreferences under "mail" and drops IDs listed under "delete_mail_id".
 * getMailList rebuilds mailList and saves it, loadData reorders it with unread mails first, and
 * getNeverReadMailNum counts unread mails. The constructor reads Global.gameContext, which must be
 * set before the first getInstance call.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.SharedPreferences;
import android.os.Handler;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.Mail;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailBiz
{
	private static MailBiz instance = null;
	public int neverReadNum = 0;
	SharedPreferences spf = null;// 存储邮件数据

	public MailBiz()
	{
		spf = Global.gameContext.getSharedPreferences("mail_file", 0);
	}

	public static MailBiz getInstance()
	{
		if (instance == null)
		{
			instance = new MailBiz();
		}
		return instance;
	}

	/**
	 * getMailList and loadData replace this list with a new one instead of editing it in place.
	 */
	public ArrayList<Mail> mailList = null;// 大厅内部缓存的邮件数据

	/** 对预加载的邮件进行加载 ***/
	public void loadData()
	{
		ArrayList<Mail> tempIsReadList = new ArrayList<Mail>();
		ArrayList<Mail> tempNoReadList = new ArrayList<Mail>();
		// With nothing cached, the stored JSON is parsed; if that is empty or unreadable, mailList
		// ends up empty.
		if (mailList == null || mailList.size() == 0)
		{
			// 大厅内部还没有缓存邮件数据 提取之前预加载的数据
			String mails = spf.getString("mail", "");
			if (!"".equals(mails))
			{
				try
				{
					JSONArray json = new JSONArray(mails);
					for (int i = 0; i < json.length(); i++)
					{
						JSONObject obj = json.getJSONObject(i);
						Mail mail = new Mail(obj);
						// Only isRead 1 counts as read; 0 and every other value are grouped with
						// unread mail.
						if (mail.isRead == 0)
						{// 未读取 别加入未读队列
							tempNoReadList.add(mail);
						}
						else if (mail.isRead == 1)
						{// 已读取 附加物品已经提出 别加入已读队列
							tempIsReadList.add(mail);
						}
						else
						{
							// 未读取 别加入未读队列
							tempNoReadList.add(mail);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		else
		{
			for (Mail mail : mailList)
			{
				if (mail.isRead == 0)
				{// 未读取 别加入未读队列

					tempNoReadList.add(mail);
				}
				else if (mail.isRead == 1)
				{// 已读取 附加物品已经提出 别加入已读队列
					tempIsReadList.add(mail);
				}
				else
				{
					tempNoReadList.add(mail);
				}

			}
		}
		mailList = new ArrayList<Mail>();
		mailList.addAll(tempNoReadList);
		mailList.addAll(tempIsReadList);
	}

	/**
	 * 根据邮件对象ID列表 获得最终ID数据
	 * 
	 * @param list
	 * @return
	 */
	public String getDelIds(ArrayList<Mail> list)
	{
		// Builds a JSON array of id-only objects, the shape getMailList parses from
		// delete_mail_id; IDs 4 and 7 give [{"id":4},{"id":7}]. Null or empty input gives an empty
		// string.
		String ids = "";
		if (list == null || list.size() == 0)
			return ids;
		try
		{
			JSONArray json = new JSONArray();
			for (int i = 0; i < list.size(); i++)
			{
				Mail mail = list.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", mail.id);
				json.put(obj);
			}
			ids = json.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ids;

	}

	/**
	 * 获得未读邮件数量
	 * 
	 * @return
	 */
	public int getNeverReadMailNum()
	{
		int num = 0;

		if (mailList != null && mailList.size() != 0)
		{
			for (Mail mail : mailList)
			{

				// Counts only mails whose isRead is exactly 0.
				if (mail.isRead == 0)
				{// 未读取 计数+1
					num++;
				}

			}
		}
		return num;
	}

	/**
	 * 存储当前邮件列表到本地
	 */
	public void saveMailState()
	{
		// Writes whatever mailList holds now, replacing the stored copy.
		String mails = new Mail().toJson(mailList);
		if (spf != null)
		{
			SharedPreferences.Editor et = spf.edit();
			et.putString("mail", mails);
			et.commit();
		}
	}

	/**
	 * 更新本地邮件列表（ 删除 邮件/未读 ）
	 * 
	 * @param token
	 */
	public void getMailList(String token)
	{
		// 新的邮件集合 缓存所有没有标记已删除的邮件（ 数据是从网络上新获得 无读取状态）
		ArrayList<Mail> newMailList = new ArrayList<Mail>();
		mailList = new ArrayList<Mail>();
		String delMailIds = spf.getString("delete_mail_id", "");
		// 已删除邮件的id集合
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (!"".equals(delMailIds))
		{
			try
			{
				JSONArray arr = new JSONArray(delMailIds);
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject json = arr.getJSONObject(i);
					ids.add(json.getInt("id"));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		try
		{// 获得网络上的邮件列表
			// If the request fails or status is not 1, newMailList stays empty and the result is
			// built from stored mails alone.
			JSONObject json = new PlanNet(Global.gameContext).getMailList(token);
			if (json != null && json.has("status"))
			{
				int status = json.getInt("status");
				if (status == 1)
				{
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject obj = arr.getJSONObject(i);
						Mail mail = new Mail(obj);
						// 判断当前邮件是否是已被删除的邮件
						boolean isDel = false;
						for (int j : ids)
						{
							if (mail.id == j)
							{
								isDel = true;
								break;
							}

						}
						if (!isDel)
						{// 不在已删除集合中 说明没有被删除 就把它放入新的集合中
							newMailList.add(mail);
						}

					}

				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{// 把网络上的邮件加入列表
			if (newMailList != null && mailList != null)
			{
				mailList.addAll(newMailList);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ArrayList<Mail> isReadMailList = new ArrayList<Mail>();
		try
		{// 读取本地保存的邮件

			String oldMailStr = spf.getString("mail", "");
			if (!"".equals(oldMailStr))
			{ // 本地有保存的邮件数据

				JSONArray arr = new JSONArray(oldMailStr);
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject obj = arr.getJSONObject(i);
					Mail mail = new Mail(obj);

					boolean flag = true;

					// A stored mail with a server mail's ID passes its read and reward flags on to
					// it. mailList holds the same objects, so the update reaches it too.
					for (int j = 0; j < newMailList.size(); j++)
					{
						if (mail.id == newMailList.get(j).id)
						{ // 如果与网络得到的邮件重复
							// 刷新网络返回的邮件是否读取附件的标记

							newMailList.get(j).isRead = mail.isRead;
							newMailList.get(j).isReward = mail.isReward;
							flag = false;
						}
					}
					if (flag)
					{

						// 如果没有和新的邮件重复，保留本地邮件
						if (mail.isRead != 0)
							isReadMailList.add(mail);
						mailList.add(mail);
					}
				}

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// At 10 or more mails, stored mails that are not on the server and are read get dropped.
		// For example, 8 server mails plus 3 such stored mails, 2 of them read, leave 9.
		if (mailList.size() >= 10)
		{
			for (Mail mail : isReadMailList)
			{// 先删除已读邮件
				mailList.remove(mail);
			}
		}
		SharedPreferences.Editor et = spf.edit();
		et.putString("mail", new Mail().toJson(mailList));
		et.commit();
	}

	public void timerGetMail(final String token)
	{
		// The Handler uses the calling thread's Looper, so that thread needs one. The task
		// refreshes every 600000 ms (ten minutes) and reschedules itself, and each call to this
		// method starts a separate chain.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getInstance().getMailList(token);
				handler.postDelayed(this, 600000);
			}
		}, 600000);
	}
}
