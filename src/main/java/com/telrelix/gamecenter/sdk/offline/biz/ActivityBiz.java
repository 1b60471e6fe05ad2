/*
 * Keeps activity ads from the server in the private preferences file "activity_ad_file" and shows
 * one of them in an ActivityDialog for a given screen position. getActivityData stores the
 * server's "data" array as a string, and getLocalData parses that string back into ActivityAd
 * objects. refreshActivityData adds the id of an opened ad to a ';'-separated list.
 * showInitAdByPosition drops ads that are in that list, that belong to another position, that are
 * type 1 ads already rewarded today, or that have a count of 2 or more in Constants.positionMap.
 * It then shows one of the remaining ads, picked at random. The class is a singleton bound to the
 * first Context it receives.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.ActivityAd;
import com.telrelix.gamecenter.sdk.offline.net.ActivityNet;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ActivityDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBiz {

	/**
	 * Created on the first getInstance call; later calls reuse it and ignore their Context
	 * argument.
	 */
	private static ActivityBiz instance=null;
	private Context context=null;
	private SharedPreferences spf = null;
	private ActivityBiz(Context context){
		this.context=context;
		// Every key this class reads or writes ("activity_ad", "activity_ad_discount_key") lives
		// in this one file.
		spf=context.getSharedPreferences("activity_ad_file",Context.MODE_PRIVATE);
	}
	
	public static ActivityBiz getInstance(Context context){
		if(instance==null)
			instance=new ActivityBiz(context);
		return instance;
	}
	
	/**
	 * A successful response overwrites the cached array and returns early. Every other path falls
	 * through and clears the cache: no response, a status other than 1, missing or empty data, or
	 * any exception.
	 */
	public void getActivityData(String token){
		//get data from server
		try {
			ActivityNet activityNet = new ActivityNet(context);
			JSONObject result = activityNet.getRechargeAD(token);
			
			if(result!=null&&result.has("status")&&result.getInt("status")==1&&result.has("data"))
			{
				JSONArray data = result.getJSONArray("data");
				if(data!=null&&data.length()>0)
				{
					//保存服务器返回的广告到本地
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("activity_ad", data.toString());
					edit.commit();
					// Returning here skips the clearing below, so the stored array is kept.
					return;
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		// An empty string is the marker that makes getLocalData return null.
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("activity_ad", "");
		edit.commit();
	}
	
	/**
	 * 获取本地活动广告
	 * @return 
	 */
	public ArrayList<ActivityAd> getLocalData(){
		// Returns null, never an empty list, when the cache is empty, holds an empty array, or
		// fails to parse. Otherwise it returns one ActivityAd per array element, in stored order.
		try {
			if (spf == null) {
				spf = context.getSharedPreferences("activity_ad_file",Context.MODE_PRIVATE);
			}
			
			String activityData = spf.getString("activity_ad", "");
			if("".equals(activityData))
			{
				return null;
			}
			
			JSONArray jsonArray = new JSONArray(activityData);
			if(jsonArray==null||jsonArray.length()<=0)
				return null;
			
			ArrayList<ActivityAd>activityAds=new ArrayList<ActivityAd>();
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				ActivityAd activityAd =new ActivityAd(null, jsonObject);
				activityAds.add(activityAd);
			}
			
			return activityAds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null; 
	}
	
	/**
	 * Finds the first cached ad whose content equals value and appends its id to
	 * "activity_ad_discount_key". Nothing is written when there is no cache or no ad matches.
	 */
	public void refreshActivityData(String value){
		try {
			ArrayList<ActivityAd> activityAds = getLocalData();
			if(activityAds==null||activityAds.size()<=0)
				return;
			else
			{
				for(ActivityAd ad:activityAds)
				{
					// An ad with null content throws here and lands in the catch below.
					if(ad.getContent().equals(value))
					{
						//refresh file
						if (spf == null) {
							spf = context.getSharedPreferences("activity_ad_file",Context.MODE_PRIVATE);
						}
						String aciticityAds = spf.getString("activity_ad_discount_key", "");
						SharedPreferences.Editor edit = spf.edit();
						
						if("".equals(aciticityAds))
						{aciticityAds=ad.getId()+"";}
						else
						{
							// For example, a stored "3" and a matching id 7 become "3;7". Ids are
							// not checked for duplicates.
							aciticityAds=aciticityAds+";"+ad.getId();
						}
						edit.putString("activity_ad_discount_key", aciticityAds);
						edit.commit();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure resets the whole opened list, so ads hidden earlier become eligible
			// again.
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("activity_ad_discount_key", "");
			edit.commit();
		}
	}
	
	public void showInitAdByPosition(int position){
		try {
		
			ArrayList<ActivityAd> activityAds = getLocalData();
			if(activityAds==null||activityAds.size()<=0)
				return;
			// Used only as a set of ids; the stored value 1 is never read.
			HashMap<Integer, Integer> displayed=new HashMap<Integer, Integer>();
			try {
				if (spf == null) {
					spf = context.getSharedPreferences("activity_ad_file",Context.MODE_PRIVATE);
				}
				String displayedStr= spf.getString("activity_ad_discount_key", "");
				if(!"".equals(displayedStr))
				{
					for(String id:displayedStr.split(";"))
					{
						// A non-numeric entry throws, and the catch then discards the partly
						// filled map, so no ad is excluded as opened.
						displayed.put(Integer.parseInt(id), 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				displayed = new HashMap<Integer, Integer>();
			}
			ArrayList<Integer>tag=new ArrayList<Integer>();
			for(int i=0;i<activityAds.size();i++)
			{
				ActivityAd ad=activityAds.get(i);
				if(displayed.containsKey(ad.getId())) //判断是否已经打开过，再做判断
				{
					continue ;
				}
				
				if(ad.getSite()!=position)       //不是当前界面的广告
				{
					continue;
				}
				
				if(ad.getType()==1)   //次日有礼有时间限制
				{
					// This local variable shadows the field and reads the separate "reward"
					// preferences file.
					SharedPreferences spf = context.getSharedPreferences("reward",Context.MODE_PRIVATE);
					String timeString=spf.getString("today_reward", "");
					
					long time = System.currentTimeMillis();
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
					String date=f.format(new Date(time));
					boolean hasReward=false;                  //判断是否领取奖励（有今天是否是第一次领取奖励，还有历史领取奖励的轮询）
					// Rewards count only when "today_reward" holds today's date; otherwise
					// hasReward stays false and the ad remains a candidate.
					if(timeString.equals(date))
					{
						String rewards = spf.getString("reward_id", "");
						String key=ad.getId()+""+date;
						// The key is the id followed by the date. Wrapping both strings in commas
						// forces a whole-entry match, so the key for id 5 cannot match inside the
						// key for id 15.
						if((","+rewards+",").contains(","+key+","))             //如果今天是领取过奖励的，才进行是否领取奖励的判断
						{
							hasReward = true;
						}
					}
					if(hasReward) 
					{
						continue;
					}
				}
				
				
				// An ad with a count of 2 or more in Constants.positionMap is skipped; an ad
				// missing from the map passes.
				if(Constants.positionMap!=null&&Constants.positionMap.containsKey(ad.getId()))  ///判断是否已经打开了2次以上
				{
					int count=Constants.positionMap.get(ad.getId());
					if(count>=2)
					{
						continue ;
					}
				}
				
				// Stores the index into activityAds, not the ad id.
				tag.add(i);
			}
			
			// Picks uniformly among the candidates and falls back to the first one if that fails.
			// For example, tag [0,2,5] with nextInt(3)=1 shows activityAds.get(2).
			if(tag.size()>1)
			{
				try {
					ActivityDialog dialog2=new ActivityDialog(context, activityAds.get(tag.get(new Random().nextInt(tag.size()))));
					dialog2.show();
				} catch (Exception e) {
					e.printStackTrace();
					ActivityDialog dialog2=new ActivityDialog(context, activityAds.get(tag.get(0)));
					dialog2.show();
				}
			}
			else if(tag.size()==1)
			{
				// Exactly one candidate, so no random pick is needed; with zero candidates no
				// dialog is shown.
				ActivityDialog dialog2=new ActivityDialog(context, activityAds.get(tag.get(0)));
				dialog2.show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
}
