/*
 * Handles a tap on a pushed notification without showing any UI. It reads the intent extras,
 * reports the open on a background thread, performs the requested action, cancels the notification
 * and finishes. An intent with no extras just finishes.
 */
package com.telrelix.gamecenter.sdk.offline.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrelix.gamecenter.sdk.offline.net.NotifyNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		
		Bundle bundle=intent.getExtras();
		
		if(bundle==null){
			finish();
		}else{
			int id=-1;
			
			if(bundle.containsKey("id")){
				id=bundle.getInt("id");
			}
			
			// A copy that is never reassigned, so the anonymous thread can capture it; id itself
			// is reassigned above. With no id key it stays -1, and -1 is still reported.
			int msgid = id;
			
			if(bundle.containsKey("action")){
				final String action=bundle.getString("action");
				
				new Thread(){
					@Override
					public void run() {
						Log.d("debug", "start===pushMsgOpen ===" + msgid);
						Context context=NotificationActivity.this.getApplicationContext();
						if(context != null) {
							new NotifyNet(context).pushMsgOpen(msgid);
							Log.d("debug", "end====pushMsgOpen ===" + msgid);
						}
					}
				}.start();
				
				if(action.equals("install")){
					String pkg="";
					boolean flag=false;
					
					if (bundle.containsKey("package")) {
						pkg = bundle.getString("package");
					}

					// An installed package is opened first; the path goes to the installer only
					// when no package is given or it isn't installed.
					if (!TextUtils.isEmpty(pkg)&&SysCaller.isInstall(this, pkg)) {
						SysCaller.openApp(pkg, this);
						flag=true;
					}
					
					if(!flag&&bundle.containsKey("path")){
						String path = bundle.getString("path");
						if(!TextUtils.isEmpty(path)){
							SysCaller.callInstall(this, path);
						}
					}
				}else if(action.equals("login_game")){
					if(bundle.containsKey("type")){
						int type = bundle.getInt("type");
						String data = bundle.getString("data");
						// Type 0 treats data as a package to open and type 1 as an address for the
						// browser; other types do nothing.
						if (type == 0) {
							SysCaller.openApp(data, this);
						} else if (type == 1) {
							SysCaller.callWebBrowser(this, data);
						}
						
					}
				}
			}
			
			// Only positive ids cancel, so the default -1 leaves the notification alone.
			if(id>0){
				NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(id);
			}
			finish();
		}
	}
}
