/*
 * Starts a fast login on a new thread when a broadcast arrives, the network is up, no last login
 * record is stored and a game context is set. Any exception is printed and dropped.
 */
package com.telrelix.gamecenter.sdk.offline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			if (SysCaller.isNetWorking(context)) {
				 Object property = AccountAPI.getLastLoginRecord(context);
				 if(property==null){
					 // Login runs on its own thread, off the main thread where onReceive is
					 // called.
					 new Thread() {
						public void run() {
							if(Global.gameContext!=null)
								SdkAPI.fastLogin();
						}
					}.start();
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
