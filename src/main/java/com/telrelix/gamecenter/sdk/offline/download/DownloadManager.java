/*
 * Keeps one FileDownloader per URL in an in-memory map behind a process-wide instance. It creates
 * tasks on demand and passes start, pause, cancel and status calls to them. Creation locks the map
 * so a URL gets only one task; a repeat call returns the existing task and ignores the new
 * savePath, md5 and listener. Record lookups go to the database only on request, when no live task
 * exists.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.HashMap;

/**
 * 下载任务管理类
 */
public class DownloadManager {
	/** 日志标志 */
	private static final String TAG = "DownloadManager";
	/** 环境上下文句柄 */
	private Context mContext = null;

	/** 单例方式定义句柄 */
	private static DownloadManager mInstance;

	/** 下载任务集合 */
	private HashMap<String, FileDownloader> mFileDownloaders = new HashMap<String, FileDownloader>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            环境上下文句柄
	 */
	private DownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * 单例，获取该类的句柄
	 * 
	 * @param context
	 *            环境上下文句柄
	 * @return DownloadManager 下载任务管理类句柄
	 */
	public static DownloadManager getInstance(Context context) {
		// The first caller's context is kept; contexts passed on later calls are ignored.
		if (mInstance == null) {
			mInstance = new DownloadManager(context);
		}
		return mInstance;
	}

	/**
	 * 创建下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param savePath
	 *            资源存储路径
	 * @param linstener
	 *            下载传输的监听对象
	 * @return FileDownloader 下载任务
	 */
	public FileDownloader createDownloadTask(String downloadUrl, String savePath, DownloadLinstener linstener) {
		synchronized (mFileDownloaders) {
			FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);

			if (fileDownloader == null) {
				fileDownloader = new FileDownloader(mContext, downloadUrl, savePath, linstener);
				mFileDownloaders.put(downloadUrl, fileDownloader);
				Log.i("debug", "create ont at " + System.currentTimeMillis());
			}

			return fileDownloader;
		}
	}

	/**
	 * 创建下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param savePath
	 *            资源存储路径
	 * @param md5
	 *            文件的MD5值
	 * @param linstener
	 *            下载传输的监听对象
	 * @return FileDownloader 下载任务
	 */
	public FileDownloader createDownloadTask(String downloadUrl, String savePath, String md5, DownloadLinstener linstener) {
		synchronized (mFileDownloaders) {
			FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);

			if (fileDownloader == null) {
				fileDownloader = new FileDownloader(mContext, downloadUrl, savePath, md5, linstener);
				mFileDownloaders.put(downloadUrl, fileDownloader);
				Log.i("debug", "create ont at " + System.currentTimeMillis());
			}

			return fileDownloader;
		}
	}
	
	/**
	 * 校验下载文件的MD5
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param md5
	 *            文件的MD5值
	 * @return boolean 是否一致
	 */
	public boolean checkMD5(String downloadUrl, String md5) {
		boolean ret = false;
		// Compares only against the md5 on the live task's record, using case-sensitive equals. It
		// returns false when there is no task or record, or when either value is null.
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		if (fileDownloader != null && fileDownloader.downloadRecord != null
				&& fileDownloader.downloadRecord.md5 != null && md5 != null) {
			if (md5.equals(fileDownloader.downloadRecord.md5)) {
				ret = true;
			}
		} else {// 如果没有，则认为不一致
			ret = false;
		}

		return ret;
	}

	/**
	 * 判断是否已存在下载任务
	 * 
	 * @param context
	 *            环境上下文句柄
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @return boolean 是否有该下载任务
	 */
	public boolean hasDownloadTask(Context context, String downloadUrl) {
		// Uses the passed context rather than the stored one, and does not consult the in-memory
		// task map.
		return FileDownloader.hasDownloadRecord(context, downloadUrl);
	}

	/**
	 * 启动下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param savePath
	 *            资源存储路径
	 * @param linstener
	 *            下载传输的监听对象
	 */
	public void startDownloadTask(String downloadUrl, String savePath, DownloadLinstener linstener) {
		// Any failure while creating or starting the task is logged and swallowed, so callers
		// never see an exception.
		try {
			FileDownloader fileDownloader = createDownloadTask(downloadUrl, savePath, linstener);
			fileDownloader.download();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 启动下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param savePath
	 *            资源存储路径
	 * @param md5
	 *            文件的MD5值
	 * @param linstener
	 *            下载传输的监听对象
	 */
	public void startDownloadTask(String downloadUrl, String savePath, String md5, DownloadLinstener linstener) {
		try {
			FileDownloader fileDownloader = createDownloadTask(downloadUrl, savePath, md5, linstener);
			fileDownloader.download();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 获取下载任务对应的下载信息
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @return DownloadRecord 下载信息对象
	 */
	public DownloadRecord getDownloadRecord(String downloadUrl) {
		return getDownloadRecord(downloadUrl, false);
	}

	/**
	 * 获取下载任务对应的下载信息
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @param fromdb
	 *            是否需要从数据库获取
	 * @return DownloadRecord 下载信息对象
	 */
	public DownloadRecord getDownloadRecord(String downloadUrl, boolean fromdb) {
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		DownloadRecord downloadRecord = null;
		if (fileDownloader != null) {
			downloadRecord = fileDownloader.downloadRecord;
		} else {
			// With fromdb false and no live task, the result is null. Each database lookup builds
			// a new service object, but the helper inside it is shared.
			if (fromdb == true) {
				DownloadService fileService = DownloadServiceFactory.create(mContext, RecordType.DB_RECORD);
				if (fileService != null) {
					downloadRecord = fileService.getRecord(downloadUrl);
				}
			}
		}
		return downloadRecord;
	}

	/**
	 * 获取下载任务的下载状态
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 * @return boolean 是否在下载状态中
	 */
	public boolean getIsDownloading(String downloadUrl) {
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		boolean isDownloading = false;
		if (fileDownloader != null) {
			// False when no task exists for the URL.
			isDownloading = fileDownloader.isDownloading();
		}
		return isDownloading;
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 */
	public void pauseDownloadTask(String downloadUrl) {
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		if (fileDownloader != null) {
			fileDownloader.pause();
		}
	}

	/**
	 * 取消下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 */
	public void cancelDownloadTask(String downloadUrl) {
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		if (fileDownloader != null) {
			// The task is paused before it is cancelled, then dropped from the map, so the next
			// create for this URL builds a fresh task.
			fileDownloader.pause();
			fileDownloader.cancel();
			mFileDownloaders.remove(downloadUrl);
		}
	}

	/**
	 * 删除下载任务
	 * 
	 * @param downloadUrl
	 *            下载资源URL地址
	 */
	public void removeDownloadTask(String downloadUrl) {
		FileDownloader fileDownloader = mFileDownloaders.get(downloadUrl);
		if (fileDownloader != null) {
			// Only unlinks the task from the map without pausing or cancelling it; a running task
			// keeps going but is no longer reachable here.
			mFileDownloaders.remove(downloadUrl);
		}
	}
}
