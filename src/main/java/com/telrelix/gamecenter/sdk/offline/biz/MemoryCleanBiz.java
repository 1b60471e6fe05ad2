/*
 * Checks free system memory and, below 256 MB, starts MemoryCleanService either directly or after
 * the user confirms in a dialog. The first getInstance call fixes clearM, clearT and the context,
 * and later calls ignore their arguments. The dialog is posted to a Handler on the main Looper, so
 * it is built on the main thread whichever thread calls run.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.service.MemoryCleanService;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

public class MemoryCleanBiz
{

	private static MemoryCleanBiz instance = null;
	static Context mContext = null;
	private int clearM = 0;
	private int clearT = 0;

	private MemoryCleanBiz(Context context, int clearM, int clearT)
	{
		this.clearM = clearM;
		this.clearT = clearT;
		mContext = context;
	}

	public static MemoryCleanBiz getInstance(Context context, int clearM,
			int clearT)
	{
		if (instance == null)
		{
			instance = new MemoryCleanBiz(context, clearM, clearT);
		}
		return instance;
	}

	public void run()
	{
		if (clearM == 1)
		{
			// 检查系统剩余内存，小于256M时清理内存
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// availMem is in bytes, so 300,000,000 bytes becomes 286 MB and no cleaning happens.
			long size = mi.availMem / 1024 / 1024;
			Log.i("MemoryClean", "系统剩余内存:" + size + "M");
			if (size < 256)
			{
				// 内存小于控制点，进行清理操作
				if (clearT == 0)
				{ // 无提示，后台清理
					Intent service = new Intent(mContext,
							MemoryCleanService.class);
					mContext.startService(service);
				}
				else if (clearT == 1)
				{ // 有提示，提示后清理
					// Only clearT 1 asks first; 0 and any other value start the service without a
					// prompt.
					getHandler().sendEmptyMessage(1);
				}
				else
				{
					Intent service = new Intent(mContext,
							MemoryCleanService.class);
					mContext.startService(service);
				}
			}
		}
	}

	private static final int SHOW_PAGE = 1;
	private static Handler mHandler;

	private static Handler getHandler()
	{
		if (mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{

					switch (msg.what)
					{

					case SHOW_PAGE:

						AlertDialog dlg = new AlertDialog.Builder(
								Global.gameContext)
								.setTitle("警告")
								.setMessage("内存低于256M,是否清空内存")
								.setPositiveButton(
										Res.getString(Global.gameContext,
												"lab_confirm"),
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int i)
											{
												Intent service = new Intent(
														mContext,
														MemoryCleanService.class);
												mContext.startService(service);

											}
										})
								.setNegativeButton(
										Res.getString(Global.gameContext,
												"exit_game_cancel"), null)
								.create();
						// Touch and back cannot dismiss the dialog. The positive button starts the
						// service with mContext, and the negative button only closes it.
						dlg.setCanceledOnTouchOutside(false);
						dlg.setCancelable(false);
						dlg.show();

						break;
					default:
						break;
					}
				}
			};
		}
		return mHandler;
	}

}
