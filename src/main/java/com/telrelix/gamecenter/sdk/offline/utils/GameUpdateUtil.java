/*
 * updateGame posts a confirm dialog to the main looper. Confirming calls download, which starts a
 * thread that hands the URL to DownloadManager with a listener; that listener's onFinish removes
 * the task and opens the installer on the saved file. The singleton keeps the context of its first
 * getInstance call, and the dialog is built with that context.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.download.DownloadLinstener;
import com.telrelix.gamecenter.sdk.offline.download.DownloadManager;
import com.telrelix.gamecenter.sdk.offline.download.DownloadRecord;

import java.io.File;

/**
 * Game update: asks on the main thread whether to update, then downloads the new APK into
 * PathConfig.PATH_DOWNLOAD_APP and opens the installer.
 */
public class GameUpdateUtil {
	private static GameUpdateUtil instance = null;
	private Context mContext = null;

	private GameUpdateUtil(Context context) {
		mContext = context;
	}

	public static GameUpdateUtil getInstance(Context context) {
		// Later calls return the first instance, whatever context they pass.
		if (instance == null) {
			instance = new GameUpdateUtil(context);
		}
		return instance;
	}

	/**
	 * 提示有新版本，确认后下载并安装。可在任意线程调用。
	 */
	public void updateGame(final String downloadUrl) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					new AlertDialog.Builder(mContext).setTitle("版本更新").setMessage("发现新版本，是否立即更新？")
							.setPositiveButton(Res.getString(mContext, "lab_confirm"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											download(downloadUrl);
										}
									})
							.setNegativeButton(Res.getString(mContext, "lab_cancel"), null).show();
				} catch (Exception e) {
					// A dialog that cannot be shown, for instance with an unsuitable context, is
					// only logged.
					Log.printStackTrace(e);
				}
			}
		});
	}

	private void download(final String downloadUrl) {
		final String savePath = PathConfig.PATH_DOWNLOAD_APP;
		new Thread() {
			@Override
			public void run() {
				DownloadManager.getInstance(mContext).startDownloadTask(downloadUrl, savePath, new DownloadLinstener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onDownloading(DownloadRecord record) {
					}

					@Override
					public void onPause() {
					}

					@Override
					public void onError(String msg) {
						// Errors are only logged; the user is not told.
						Log.e("GameUpdateUtil", "download error " + msg);
					}

					@Override
					public void onFinish() {
						DownloadManager.getInstance(mContext).removeDownloadTask(downloadUrl);
						// The file is found inside savePath by the name FileUtil derives from the
						// URL.
						SysCaller.callInstall(mContext, new File(savePath, FileUtil.getFileNameFromDownloadUrl(downloadUrl)));
					}

					@Override
					public void onCancel() {
					}
				});
			}
		}.start();
	}
}
