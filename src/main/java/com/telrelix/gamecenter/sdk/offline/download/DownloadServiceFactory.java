/*
 * Builds the storage implementation for a record type. Only DB_RECORD is handled, so any other
 * value, including FILE_RECORD, returns null.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.Context;

/**
 * 缓存信息操作对象工厂类
 */
class DownloadServiceFactory {
	// 缓存信息记录类型
	private static int mRecordType = RecordType.DB_RECORD;

	/**
	 * 创建缓存信息操作对象
	 * 
	 * @param context
	 *            环境上下文句柄
	 * @param recordType
	 *            缓存信息记录方式
	 * @return 缓存信息操作对象
	 */
	public static DownloadService create(Context context, int recordType) {
		
		// Each call overwrites the shared static type before choosing.
		mRecordType = recordType;
		
		DownloadService fileManager = null;
		switch (mRecordType) {
		case RecordType.DB_RECORD:// 数据库方式保存
			fileManager = new DBDownloadService(context);
			break;


		default:
			break;
		}
		return fileManager;
	}
}
