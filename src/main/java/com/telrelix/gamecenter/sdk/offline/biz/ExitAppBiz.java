/*
 * Loads the list of apps for the exit screen from PlanNet into static fields of Constants. The
 * "switch" value sets Constants.isShow. Each element of the "date" array becomes an ExitApp whose
 * image download is requested. An entry with small 1 becomes Constants.impApp; every other entry
 * is appended to Constants.appList with its list position as index. The singleton keeps the first
 * Context for network and image calls.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.ExitApp;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAppBiz {

	private static ExitAppBiz instance=null;
	private Context context=null;
	private ImageDownloader downloader=null;
	
	private ExitAppBiz(Context context)
	{
		this.context=context;
		downloader = new ImageDownloader(context);
	}
	
	public static ExitAppBiz getInstance(Context context)
	{
		if(instance==null)
			instance=new ExitAppBiz(context);
		return instance;
	} 
	
	public void getAppList()
	{
		try {
			PlanNet planNet=new PlanNet(context);
			JSONObject resObj=planNet.getAppQuit();
			if(resObj==null)
				return;
			if(!resObj.has("status"))
				return;
			int status=resObj.getInt("status");
			if(status!=1)
				return;
			// Read before the "date" check, so isShow is updated even when the list is missing.
			if(resObj.has("switch"))
			{
				Constants.isShow=resObj.getInt("switch")==1?true:false;
			}
			if(!resObj.has("date"))
				return ;
			JSONArray jsonArray=resObj.getJSONArray("date"); 
			// The old list is replaced before parsing begins, and an exception sets it to null.
			// impApp is never reset, so it keeps its earlier value when no entry has small 1.
			Constants.appList=new ArrayList<ExitApp>();
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExitApp exitApp=new ExitApp(jsonObject);
				if(exitApp!=null)
				loadPic(exitApp);
				if(exitApp.getSmall()==1)
				{
					// For example, entries with small 0, 1, 0 get indexes 0, 10000 and 1.
					exitApp.setIndex(10000);
					Constants.impApp=exitApp;
				}
				else
				{
					exitApp.setIndex(Constants.appList.size());
					Constants.appList.add(exitApp);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Constants.appList=null;
		}
	}
	
	private void loadPic(ExitApp exitApp)
	{
		// Only the image URL is passed on; downloading and storage are handled by ImageDownloader.
		downloader.getPic(exitApp.getImage());
	}
}
