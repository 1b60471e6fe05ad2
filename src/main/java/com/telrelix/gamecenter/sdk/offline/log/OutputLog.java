/*
 * Sends an output record with type, items and game mode. It stamps logid 5 and posts the JSON on
 * its own thread with the current token.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class OutputLog extends BaseLog{
	

	public void sendLog(String callbackName){
		try {
			logid = LogParam.OUTPUT_TYPE;				
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			// type and gamemode are ints, so unset values go out as 0 rather than being left out.
			clickJson.put(PARAM_TYPE, type);
			clickJson.put(PARAM_ITEMS, items);
			clickJson.put(PARAM_GAMEMODE, gamemode);				
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			
			final String strClick = clickJson.toString();
			log("output log ----> " + strClick);
			new Thread(){
				@Override
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					// Uses the same addRechargeLog call as the other kinds, and the reply reaches
					// Unity only for developer type 1.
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
