/*
 * Requests one application's details by numeric id and builds an App model from the JSON reply.
 * getAppInfo adds app_id to BaseNet's shared parameters, and it returns null if posting or the App
 * constructor throws.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.App;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppNet extends BaseNet {

    private static final String PARAM_APP_ID = "app_id";

    public AppNet(Context context) {
        super(context);
    }

    /**
     * 获取应用信息
     * 
     * @param appId
     * @return App
     */
    public App getAppInfo(int appId) {
        App app = null;
        // The parameters are built outside the try block, so an exception from getBasicParams
        // reaches the caller.
        List<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair(PARAM_APP_ID, String.valueOf(appId)));
        try {
            JSONObject appJson = HttpClientUtil.postJSON(URLConfig.URL_GET_APP_INFO, params);
            // The whole reply goes to the App constructor, which does all the field parsing.
            app = new App(appJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return app;
    }

}
