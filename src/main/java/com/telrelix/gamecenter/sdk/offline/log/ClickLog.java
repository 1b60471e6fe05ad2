/*
 * Sends a button-click record with page and id, built on the calling thread and posted to the
 * server from a new thread.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ClickLog extends BaseLog {
 
	
	/**
	 * Sends logid, page, id and HeroID (when set), plus param and param2 unless they are empty strings.
	 */
	public void sendLog(String callbackName){
		try {
			// Stamped with CLICK_TYPE (7) on each send.
			logid = LogParam.CLICK_TYPE;
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_PAGE, page);
			clickJson.put(PARAM_ID, id);
			clickJson.put(PARAM_HEROID, heroId);
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			final String strClick = clickJson.toString();
			log("click log ----> " + strClick);
			// The token lookup, the PlaneBiz creation and the network call all run on this thread,
			// and exceptions thrown inside run are outside the enclosing try block.
			new Thread(){
				@Override
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					// Click records go through the same addRechargeLog call as every other log
					// kind; only logid tells them apart.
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
