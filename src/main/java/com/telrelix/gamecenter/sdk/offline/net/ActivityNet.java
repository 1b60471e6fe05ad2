/*
 * Fetches recharge advertising data: getRechargeAD posts the shared base parameters plus the
 * caller's token to the recharge-ad URL and returns the raw JSON reply without interpreting it.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityNet extends BaseNet {

    public ActivityNet(Context context) {
        super(context);

    }

    /**
     * 充值广告
     * 
     * @param token
     * @return 充值 广告
     */
    public JSONObject getRechargeAD(String token) {
        // This stays null when building the parameters or posting throws.
        JSONObject json = null;
        try {
            ArrayList<BasicNameValuePair> param = getBasicParams();
            param.add(new BasicNameValuePair("token", token));
            json = HttpClientUtil.postJSON(URLConfig.URL_GET_RECHARGE_AD, param);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
