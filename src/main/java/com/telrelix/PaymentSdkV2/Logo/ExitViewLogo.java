/*
 * Exit-confirmation logo. showLoge stores the Activity and sets canExit from bl_reserve1, which
 * must be non-null: "0" allows exit and anything else does not. showLogos shows a non-cancelable
 * confirmation at most once at a time, guarded by isShownExit. Confirming finishes the Activity
 * and ends the process; going back sets sendState to 0 for getIsSUC and clears the guard so the
 * dialog can appear again.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class ExitViewLogo  extends AbsLogo {
	private Activity mActivity;
	private static final String TAG = "CMViewLogo";

	/**
	 * Static, so all instances share it: -1 until the back button is pressed, and reset to -1
	 * whenever showLogos runs.
	 */
	public static int sendState = -1;
	public static boolean isexit = false;
	private Context mContext;
	public boolean canExit = true;
	private boolean isShownExit = false;

	public void showLoge(Activity act,Runnable run) { 
	}
	@Override
	public void showLoge(Activity activity){
		mActivity=activity;
		if (bl_reserve1.equals("0")) {
			canExit = true;
		}
		else{
			canExit = false;
		}
	}
	
    private void showLogos(){
		Log.e(TAG, "canExit"+canExit);
		sendState = -1;
		Log.e(TAG, "canExit is false");
		 //防止多次弹出对话框
	    if(!isShownExit)
	    {
	    	  AlertDialog exitDialog = new AlertDialog.Builder(mActivity)
		        .setCancelable(false)	
				.setTitle("退出")
			    .setMessage("是否确定退出？")
			    .setPositiveButton("确定", 
		    		new DialogInterface.OnClickListener()
			    	{
				        public void onClick(DialogInterface dialog, int which)
				        {
				            //点击后，退出游戏
				        	mActivity.finish();
				            System.exit(0);
				        }
			    	}
		        )
			    .setNegativeButton("返回",
		    		new DialogInterface.OnClickListener()
			    	{
				        public void onClick(DialogInterface dialog, int which)
				        {
				        	sendState = 0;
				        	//继续游戏
				        	dialog.dismiss();
				        	//修改对话框显示标志
				        	isShownExit = false;
				        }
			    	}
		        ).create();
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.show();
			//修改对话框显示标志
			isShownExit = true;
	    }
	}
    public static int getIsSUC(){
    	return sendState;
    }
}
