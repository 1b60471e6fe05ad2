/*
 * Opens the package com.egame through its launch intent when it is installed, and otherwise opens
 * a web address in a browser through an ACTION_VIEW intent.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class DXURLCenter extends MoreGameCenter {
	public static final String egameAppPackageName = "com.egame";
	@Override
	public void enterGameCenter(Activity activity) 
	{
		if(IsAppExist(egameAppPackageName,activity))
        {
            PackageManager pckManager = activity.getPackageManager();
            Intent Main = pckManager.getLaunchIntentForPackage(egameAppPackageName);
            activity.startActivity(Main); 
        }
        else
        {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("http://play.cn/"));
        	activity.startActivity(intent);
        }
	}
	
	/**
	 * Returns true only when getApplicationInfo finds the package without throwing; a null or
	 * empty name, or a lookup that throws, gives false.
	 */
	private boolean IsAppExist(String appPackageName,Activity activity)
    {
       if(appPackageName != null && !appPackageName.equals(""))
       {
		try {
			activity.getPackageManager().getApplicationInfo (appPackageName,PackageManager.GET_UNINSTALLED_PACKAGES);
	        return true;
		} catch (Exception e) {
		}
       }
       return false;
     }
}
