/*
 * Lazily created singleton that loads the center configuration through CenterRdJson and answers
 * for it. loadConfigFile must run before CenterManager is first built, because the manager reads
 * the centers only once, in its constructor.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class CenterConfig 
{
	private static CenterConfig mInstance;
	private CenterRdJson       centerRdJson;
	private CenterCfgData      centerCfgData;
	private CenterConfig()
	{
		centerRdJson = new CenterRdJson();		
	}
	
	public static CenterConfig getInstance()
	{
		if(mInstance == null)
			mInstance = new CenterConfig();
		return mInstance;
	}
	
	/**
	 * Replaces any earlier data; a failed read stores null, so both getters then report no
	 * centers.
	 */
	public boolean loadConfigFile(String filePath,Activity activity)
	{
		boolean loadResult = false;
		centerCfgData = centerRdJson.readCfgFile(filePath,activity);
		if(centerCfgData != null)
		{
			Log.i("haveCenterData",centerCfgData.toString());
			loadResult = true;
		}
		else
			Log.i("haveCenterData","is null");
		
		return loadResult;
	}
	
	private boolean haveCenterData()
	{
		// Gates both getters: a count of 0 gives a null map and a count of 0.
		return (centerCfgData != null && centerCfgData.getGame_center_num() > 0);
	}
	
	public Map<Integer,CenterCfgData.Center> getCenters()
	{
		return haveCenterData()?centerCfgData.getCenters():null;
	}
	
	int getCenterNum()
	{
		return haveCenterData()?centerCfgData.getGame_center_num():0;
	}
}
