/*
 * Sends an end-of-run record posted asynchronously through PlaneBiz. It holds score, distance,
 * revive count, item use, diamonds, result, stars, coins and play time.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class DeathLog extends BaseLog{

	public void sendLog(String callbackName){
		try {
			// DEATH_TYPE is 1.
			logid = LogParam.DEATH_TYPE;
			
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_SCORE, score);
			clickJson.put(PARAM_DISTANCE, distance);
			clickJson.put(PARAM_DEADROADNAME, deadRoadName);
			clickJson.put(PARAM_REVIEVECOUNT, revieveCount);
			// itemCosts and items go in as the strings given, and a null value leaves the key out
			// rather than writing JSON null.
			clickJson.put(PARAM_ITEMCOSTS, itemCosts);
			clickJson.put(PARAM_DIAMONDNUM, diamondNum);
			clickJson.put(PARAM_RESULT, result);
			clickJson.put(PARAM_ITEMS, items);
			clickJson.put(PARAM_GAMESTAR, gameStar);
			clickJson.put(PARAM_COINCOLLECTION, coinCollection);
			clickJson.put(PARAM_GAMETIME, gameTime);
			clickJson.put(PARAM_PATH,path);
			clickJson.put(PARAM_HEROID, heroId);
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			// The JSON is built and logged before the thread starts, so a JSON error is caught
			// below and nothing is posted.
			final String strClick = clickJson.toString();
			log("death log ----> " + strClick);
			new Thread(){
				@Override
				public void run() {
					// The token is fetched on the worker thread at send time, not when the fields
					// were set.
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					String ret = biz.addRechargeLog(token, strClick);
					if(Constants.curDeveloperType == 1){
						SingleAPI.sendMessageToUnity(callbackName, ret);					
					}
				}				
			}.start();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
