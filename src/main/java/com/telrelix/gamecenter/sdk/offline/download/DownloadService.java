/*
 * Storage contract for download progress: a metadata record per URL plus a map from thread id to
 * downloaded length. Callers get an implementation from DownloadServiceFactory, then create,
 * update, read or delete data by download URL. The constructor accepts a context but stores
 * nothing.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载信息操作抽象父类
 */
abstract class DownloadService {
	@SuppressWarnings("unused")
	private static final String TAG = "FileService";

	// 构造函数
	public DownloadService(Context context) {
	}

	/**
	 * 获取下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @return 下载信息对象
	 */
	public abstract DownloadRecord getRecord(String downloadUrl);

	/**
	 * 更新下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @param data
	 *            下载数据信息对象
	 */
	public abstract void updateData(String downloadUrl, Map<Integer, Integer> data);

	/**
	 * 获取下载数据信息
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @return 下载数据信息对象
	 */
	public abstract ConcurrentHashMap<Integer, Integer> getData(String downloadUrl);

	/**
	 * 添加下载记录
	 * 
	 * @param downloadRecord
	 *            下载信息对象
	 */
	public abstract void createRecord(DownloadRecord downloadRecord);

	/**
	 * 删除下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 */
	public abstract void deleteRecord(String downloadUrl);
}
