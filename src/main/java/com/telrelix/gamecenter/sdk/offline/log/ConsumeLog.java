/*
 * Sends an item-use record whose JSON holds the item id, distance, card and diamond counts, hero,
 * path and max level. A worker thread posts that JSON with the current token.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ConsumeLog extends BaseLog{

	public void sendLog(String callbackName){
		try {
			// Fixed to CONSUME_TYPE (2) on each send.
			logid = LogParam.CONSUME_TYPE;
			
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_ITEMID, itemId);
			clickJson.put(PARAM_DISTANCE, distance);
			clickJson.put(PARAM_CARDNUM, cardNum);
			clickJson.put(PARAM_DIAMONDNUM, diamondNum);
			clickJson.put(PARAM_HEROID, heroId);
			clickJson.put(PARAM_PATH,path);
			clickJson.put(PARAM_MAXLEVEL, maxLevel);
			// The key is left out for both "" and null: "" fails this test, and put with a null
			// value drops the key.
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			final String strClick = clickJson.toString();
			log("consume log ----> " + strClick);
			new Thread(){
				@Override
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					// The reply is passed on unchanged to Unity when the developer type is 1.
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
