/*
 * Sends a page-transition record with type, from, to and remark, then posts it asynchronously like
 * the other log kinds.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class PageLog extends BaseLog {
	
	public void sendLog(String callbackName){
		try {
			// PAGE_TYPE is 8.
			logid = LogParam.PAGE_TYPE;				
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_TYPE, type);
			// from, to and remark are strings, and a null value leaves its key out of the JSON.
			clickJson.put(PARAM_FROM, from);
			clickJson.put(PARAM_TO, to);
			clickJson.put(PARAM_REMARK, remark);			
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);				
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);				
			}
			
			final String strClick = clickJson.toString();
			log("page log ----> " + strClick);
			// Each send starts its own thread, and nothing here orders one send's post relative to
			// another's.
			new Thread(){
				@Override
				public void run() {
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
