/*
 * Singleton that builds the live game centers from CenterConfig on first use. Each configured
 * entry is instantiated by reflection from its class name, given its name and spare strings, and
 * stored under its index.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import java.util.Map;
import java.util.TreeMap;

public class CenterManager {
	
	private static CenterManager     mInstance;
    private Map<Integer,MoreGameCenter> gameCenters;
    private CenterManager()
    {
    	// TreeMap keeps the centers in ascending index order when iterated.
    	gameCenters = new TreeMap<Integer, MoreGameCenter>();
    	Map<Integer,CenterCfgData.Center> centersData = CenterConfig.getInstance().getCenters();
    	// With a count of 0, the loop never runs, so a null centersData is never touched.
    	for(int i = 1; i <= CenterConfig.getInstance().getCenterNum(); i++)
    	{
    		try 
    		{
    			CenterCfgData.Center centerData = centersData.get(i);
				// Any failure, such as a missing entry, an unknown class or one that is not a
				// MoreGameCenter, is caught and skipped, leaving a gap in the keys.
				MoreGameCenter center = (MoreGameCenter)Class.forName(centerData.getCenter_type()).newInstance();		
				center.setCenter_name(centerData.getCenter_name());
				center.setCt_reserve1(centerData.getCt_reserve1());
				center.setCt_reserve2(centerData.getCt_reserve2());
				center.setCt_reserve3(centerData.getCt_reserve3());
				center.setCt_reserve4(centerData.getCt_reserve4());
				gameCenters.put(i, center);
			} catch (Exception e)
    		{
				e.printStackTrace();
			}
    	}

    }
    
    /**
     * Built once, so later calls to loadConfigFile do not change the centers it holds.
     */
    public static CenterManager getInstance()
    {
    	if(mInstance==null)
    		mInstance = new CenterManager();
    	return mInstance;
    }
    
    public boolean haveMoreGame()
    {
    	return !(gameCenters == null || gameCenters.size() <= 0);
    }
    
    public Map<Integer,MoreGameCenter> getGameCenters()
    {
    	return gameCenters;
    }
}
