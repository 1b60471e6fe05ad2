/*
 * Sends a recharge record by building JSON from the charge fields and logging it locally. It then
 * posts the JSON on a background thread and may forward the server reply to Unity.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ChargeLog extends BaseLog{
	
	public void sendLog(String callbackName){
		try {
			// Assigned on every send, so the record always carries CHARGE_TYPE (3), whatever logid
			// held before.
			logid = LogParam.CHARGE_TYPE;				
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_MONEY, money);
			clickJson.put(PARAM_CHARGEID, chargeId);
			clickJson.put(PARAM_LEVEL, level);				
			clickJson.put(PARAM_HEROID, heroId);
			clickJson.put(PARAM_PATH,path);
			clickJson.put(PARAM_MAXLEVEL, maxLevel);
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			
			// Serialized on the calling thread, so the worker posts a fixed snapshot even if
			// setters change fields afterwards.
			final String strClick = clickJson.toString();
			log("charge log ----> " + strClick);
			new Thread(){
				@Override
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					String ret = biz.addRechargeLog(token, strClick);
					// The server reply goes to the named Unity callback only when the developer
					// type is 1; otherwise it is dropped.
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
