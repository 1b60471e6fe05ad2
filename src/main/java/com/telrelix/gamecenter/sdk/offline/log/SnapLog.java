/*
 * Builds a JSON record from the log fields inherited from BaseLog, fixes its logid at 6, and sends
 * it through PlaneBiz.addRechargeLog on a new background thread using the token from SdkAPI.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

/**
 * 巨商日志
 * @package com.telrelix.gamecenter.sdk.offline.log
 */
public class SnapLog extends BaseLog{
	
	@Override
	public void sendLog(final String callback) {
		try {
			// The id is written into the inherited field before serializing, so it stays set on
			// this object after the call.
			logid = 6;
			JSONObject clickJson = new JSONObject();
			clickJson.put("logid", logid);
			clickJson.put("HeroID", heroId);
			clickJson.put("items", items);
			clickJson.put("type", type);
			clickJson.put("level", level);
			clickJson.put("petId", petId);
			// Only an exact empty string is left out of the JSON for param and param2; any other
			// value is written.
			if(!"".equals(param)) clickJson.put("param", param);
			if(!"".equals(param2)) clickJson.put("param2", param2);
			final String strClick = clickJson.toString();
			log("snap log ----> " + strClick);
			// The network call runs off the caller's thread, so sendLog returns before the result
			// exists, and an exception inside run is not caught by the surrounding catch.
			new Thread(){
				public void run(){
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					final String ret = biz.addRechargeLog(token, strClick);
					// The server reply reaches the Unity callback only when curDeveloperType is 1;
					// otherwise it is dropped.
					if(Constants.curDeveloperType==1){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
