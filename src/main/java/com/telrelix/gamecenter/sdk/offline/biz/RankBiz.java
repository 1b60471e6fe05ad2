/*
 * Turns the rank response from SdkAPI.getAddRank into a list of Rank objects. The caller's own
 * entry comes first when the server sends one, followed by the ranked entries in server order.
 * RankBiz is a lazily created singleton.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.Rank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankBiz {	
	private  static RankBiz instance = null;
	private RankBiz(){}
	
	public static RankBiz getInstance(){
		if (instance == null) {
			instance = new RankBiz();
		}
		return instance;
	}

	
	 /**
	  * Returns an empty list for an empty response or a status other than 1. On a parse error it
	  * keeps the entries added before the exception.
	  */
	 public ArrayList<Rank> getRankList(int type) {
 		ArrayList<Rank> dataList = new ArrayList<Rank>();
 		try{
 			String result = SdkAPI.getAddRank(String.valueOf(type));
 			if("".equals(result)){
 				return dataList;
 			}
 			JSONObject json = new JSONObject(result);
 			if(json.has("status") && json.getInt("status") == 1 && json.has("data")){
 				JSONObject ret = json.getJSONObject("data");
 				if(ret.has("myrank")){
 					JSONObject myRankJson = ret.getJSONObject("myrank");
 					dataList.add(new Rank(myRankJson));
 				}
 				if(ret.has("rank")){
 					JSONArray array = ret.getJSONArray("rank");
 					if(array!=null && array.length()>0){
 						for (int i = 0; i < array.length(); i++) {
 							JSONObject obj = array.getJSONObject(i);
 							Rank r = new Rank(obj);
 							dataList.add(r);
 						}
 					}
 				}
 			}
 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		return dataList;
 	}
}
