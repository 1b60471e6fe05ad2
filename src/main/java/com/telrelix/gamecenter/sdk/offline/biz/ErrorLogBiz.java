/*
 * Writes error text to log files under ".telrelix/error/log/" and later uploads them on a
 * background thread, deleting each file the server accepts. The directory is on external storage
 * when Tools.hasSdCard is true, otherwise under the app's data directory, so the writer and the
 * sender find the same place. recordErrorLog names each file appId_channelId_versionCode_time.log.
 * sendErrorLog splits that name on "_" and passes the first three parts and the file contents to
 * ErrorLogNet.addGameErrorLog.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.net.ErrorLogNet;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogBiz {
	private static ErrorLogBiz instance = null;

	/**
	 * The pattern uses only hyphens, so a file name splits on "_" into four parts, the last being
	 * the time plus ".log".
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private String TAG = "ErrorLogBiz";

	private ErrorLogBiz() {
	}

	public static ErrorLogBiz getInstance() {
		if (instance == null) {
			instance = new ErrorLogBiz();
		}
		return instance;
	}

	/**
	 * Starts a new thread on every call and returns immediately; upload results are not reported
	 * back to the caller.
	 */
	public void sendErrorLog(final Context mContext) {
		new Thread() {
			@Override
			public void run() {
				try {
					String path = ".telrelix/error/log/";
					if (Tools.hasSdCard(mContext)) {
						File f = Environment.getExternalStorageDirectory();
						path = f.getPath() + "/" + path;
					} else {
						path = "/data/data/" + mContext.getPackageName() + "/" + path;
					}

					File dir = new File(path);
					// With no directory there is nothing to send.
					if (dir.exists()) {
						File[] files = dir.listFiles();
						for (int i = 0; i < files.length; i++) {
							if (!files[i].isDirectory()) {
								File f = files[i];
								String fileName = f.getPath();
								// Reduces the full path to the bare file name; path + fileName1
								// rebuilds the full path for reading.
								String fileName1 = FileUtil
										.getFileNameFromDownloadUrl(fileName);
								String[] param = fileName1.split("_");
								// A name with fewer than three underscore parts is deleted without
								// being uploaded.
								if (param.length < 3) {
									// 不是规范的文件名称
									f.delete();
								} else {
									String errorLog = readFile(path + fileName1);

									ErrorLogNet errorLogNet = new ErrorLogNet(
											mContext);
									JSONObject resJson = errorLogNet
											.addGameErrorLog(param[0],
													param[1], param[2],
													errorLog);

									// A null response keeps the file for the next run.
									if (resJson == null)
										continue;
									if (resJson.has("status")) {
										try {
											int status = resJson
													.getInt("status");
											// Only status 1 deletes the file; any other status or
											// a parse error keeps it for a later retry.
											if (status == 1) {
												// 删除
												f.delete();
											} else {
												// 不删除
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// 不删除
										}
									} else {
										// 返回值不规范 ，日志不删除
									}
								}
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Joins lines with no separators, so line breaks are lost. An IO failure returns "", which
	 * looks the same as an empty file.
	 */
	public static String readFile(final String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return "";
	}

	/**
	 * 写入文件
	 * */
	public void recordErrorLog(Context mContext, String errorLog) {
		// Each call writes a new file. Two calls within the same second produce the same name, and
		// the second overwrites the first.
		try {
			String time = formatter.format(new Date());

			String errorLogFileName = Global.appId + "_"
					+ SdkAPI.getChannelId() + "_"
					+ Utils.getVersionCode(mContext) + "_" + time + ".log";

			String path = ".telrelix/error/log/";
			if (Tools.hasSdCard(mContext)) {
				File f = Environment.getExternalStorageDirectory();
				path = f.getPath() + "/" + path;
			} else {
				path = "/data/data/" + mContext.getPackageName() + "/" + path;
			}

			File dir = new File(path);
			// Creates the whole directory tree on the first write.
			if (!dir.exists())
				dir.mkdirs();

			FileOutputStream out = new FileOutputStream(path + errorLogFileName);
			out.write(errorLog.getBytes());
			out.close();

		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal.
			Log.printStackTrace(e);
		}
	}
}
