/*
 * Integer codes that select how download progress is stored, passed to the factory.
 */
package com.telrelix.gamecenter.sdk.offline.download;

/**
 * 缓存信息记录类型类
 */
public class RecordType {
	public static final int DB_RECORD = 1; // 数据库方式保存
	public static final int FILE_RECORD = 2;// 文件方式保存
}
