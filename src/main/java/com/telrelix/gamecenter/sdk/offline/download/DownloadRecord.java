package com.telrelix.gamecenter.sdk.offline.download;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载记录对象类
 */

public class DownloadRecord {
	/** 标识 */
	public int id;
	/** 下载资源URL地址 */
	public String downloadUrl;
	/** 资源存储文件名 */
	public String fileName;
	/** 资源存储路径 */
	public String savePath;
	/** 线程数量 */
	public int threadNum;
	/** 文件大小 */
	public int fileSize;
	/** 文件已下载大小 */
	public int downloadSize;
	/** 文件块 */
	public int block;
	/** 文件的MD5值 */
	public String md5 = null;

	/** 各线程下载数据集合 */
	public ConcurrentHashMap<Integer, Integer> data;
}
