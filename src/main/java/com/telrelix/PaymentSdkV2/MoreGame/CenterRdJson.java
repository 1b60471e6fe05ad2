/*
 * Reads an asset file as JSON and maps it into a CenterCfgData. The top-level keys give the
 * version, the count and the spare strings, then each center is read from keys center1 to centerN.
 * Any missing key or I/O or parse error makes the whole result null.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CenterRdJson 
{
	private final static String TAG = "CenterRdJson";
	public CenterCfgData readCfgFile(String fileName,Activity activity)
	{
		CenterCfgData centerCfgData = null;
        try 
        {      
        	InputStream inStream = activity.getAssets().open(fileName);      
        	// The buffer is sized from available() and filled by a single read call.
        	int     count = inStream.available();     
            byte[]  inBuf = new byte[count];  
            //从流中读取字节 
            inStream.read(inBuf);
            // Decodes the bytes with the platform's default charset.
            String jsonString =  new String(inBuf);
            System.out.println(jsonString);
            JSONObject jsonObjAll = new JSONObject(jsonString.trim());

            centerCfgData   = new CenterCfgData();
            // getString and getInt throw JSONException when a key is absent, which lands in the
            // catch below.
            centerCfgData.setVersion(jsonObjAll.getString("version"));
            centerCfgData.setGame_center_num(jsonObjAll.getInt("game_center_num"));
            centerCfgData.setMg_reserve1(jsonObjAll.getString("mg_reserve1"));
            centerCfgData.setMg_reserve2(jsonObjAll.getString("mg_reserve2"));
            Map<Integer, CenterCfgData.Center> centers = new TreeMap<Integer, CenterCfgData.Center>();
            // For example, a game_center_num of 2 reads objects center1 and center2 and stores
            // them under keys 1 and 2.
            for(int i = 1; i <= centerCfgData.getGame_center_num(); i++)
            {
            	JSONObject centerData   = jsonObjAll.getJSONObject("center"+i);
            	CenterCfgData.Center center = centerCfgData.new Center();
            	center.setCenter_name(centerData.getString("center_name"));
            	center.setCenter_type(centerData.getString("center_type"));
            	center.setCt_reserve1(centerData.getString("ct_reserve1"));
            	center.setCt_reserve2(centerData.getString("ct_reserve2"));
            	center.setCt_reserve3(centerData.getString("ct_reserve3"));
            	center.setCt_reserve4(centerData.getString("ct_reserve4"));
            	centers.put(i, center);
            }
            centerCfgData.setCenters(centers);
            Log.i(TAG, centerCfgData.toString());
        } catch (Exception e) 
        {
        	// On any failure the caller gets null rather than partly filled data.
        	Log.e(TAG, "can not get CenterCfgData");
			e.printStackTrace();
			try 
			{
				centerCfgData = null;
			} catch (Exception e2) 
			{
				e2.printStackTrace();
			}
		}
        
        return centerCfgData;	
	}
	
}
