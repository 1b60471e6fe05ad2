/*
 * Resumable multi-part downloader. download() builds a record on first use, with the size taken
 * from a first request. It presizes the file, then runs one DownloadThread per part on
 * ThreadPoolManager. Each thread writes its own byte range through RandomAccessFile and reports
 * through onProgress. The last thread to end reports the outcome in onThreadEnd.
 * downloadRecord.data maps thread id to bytes done and is saved to the record store about once a
 * second, so a later download() resumes from there. Except for onStart and setup errors, listener
 * calls come from pool threads.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.Context;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程断点续传下载任务。文件保存为 savePath/<URL的文件名>；进度按线程记录在数据库
 * （DownloadServiceFactory / DBDownloadService），暂停或中断后再次 download() 从记录处继续。
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	/** 下载线程数 */
	private static final int THREAD_NUM = 3;
	/** 进度写入数据库的最小间隔 */
	private static final long SAVE_INTERVAL = 1000;

	private Context mContext;
	private String downloadUrl;
	private String savePath;
	private String md5;
	private DownloadLinstener linstener;
	private DownloadService downloadService;

	/** 下载记录 */
	public DownloadRecord downloadRecord = null;

	/**
	 * isDownloading stops a second download() while threads run. Every read loop polls isStopped.
	 * Both are volatile because pool threads read them.
	 */
	private volatile boolean isDownloading = false;
	private volatile boolean isStopped = false;
	/**
	 * runningThreads and failed are only changed inside synchronized(this).
	 */
	private int runningThreads = 0;
	private boolean failed = false;
	/**
	 * Shared by all threads; read and written only while holding the record's lock in onProgress.
	 */
	private long lastSaveTime = 0;

	public FileDownloader(Context context, String downloadUrl, String savePath, DownloadLinstener linstener) {
		this(context, downloadUrl, savePath, null, linstener);
	}

	public FileDownloader(Context context, String downloadUrl, String savePath, String md5, DownloadLinstener linstener) {
		this.mContext = context;
		this.downloadUrl = downloadUrl;
		this.savePath = savePath;
		this.md5 = md5;
		this.linstener = linstener;
		this.downloadService = DownloadServiceFactory.create(context, RecordType.DB_RECORD);
		// An existing record for this URL makes download() resume from the saved progress instead
		// of starting over.
		this.downloadRecord = downloadService.getRecord(downloadUrl);
	}

	/**
	 * 是否有该URL的下载记录（未完成的下载）
	 */
	public static boolean hasDownloadRecord(Context context, String downloadUrl) {
		DownloadService service = DownloadServiceFactory.create(context, RecordType.DB_RECORD);
		return service != null && service.getRecord(downloadUrl) != null;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 开始或继续下载：第一次时取得文件大小并建立记录，然后在线程池中按块下载。
	 */
	public void download() throws Exception {
		// Checking and setting the flag under one lock means two concurrent calls start only one
		// set of threads.
		synchronized (this) {
			if (isDownloading) {
				return;
			}
			isDownloading = true;
			isStopped = false;
			failed = false;
		}
		try {
			linstener.onStart();
			if (downloadRecord == null) {
				createRecord();
			}
			FileUtil.sureDirExists(savePath);
			// The file name comes from the record, so a resumed download writes into the same
			// file.
			File file = new File(savePath, downloadRecord.fileName);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Presizing lets each thread seek straight to its own range. An unknown size leaves
			// the file length as it is.
			if (downloadRecord.fileSize > 0) {
				raf.setLength(downloadRecord.fileSize);
			}
			raf.close();

			// runningThreads is set before any thread starts, so a thread that finishes early
			// cannot bring the count to 0 too soon.
			synchronized (this) {
				runningThreads = downloadRecord.threadNum;
			}
			for (int i = 1; i <= downloadRecord.threadNum; i++) {
				ThreadPoolManager.getInstance().execute(new DownloadThread(i, file));
			}
		} catch (Exception e) {
			// Setup failures are both reported to the listener and rethrown to the caller.
			isDownloading = false;
			linstener.onError(e.toString());
			throw e;
		}
	}

	private void createRecord() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		int fileSize;
		try {
			// Any 4xx or 5xx status fails before the size is read.
			if (conn.getResponseCode() >= 400) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + downloadUrl);
			}
			// getContentLength gives -1 when the length is unknown or above Integer.MAX_VALUE.
			// Either case selects the unsized single-thread path.
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		DownloadRecord record = new DownloadRecord();
		record.downloadUrl = downloadUrl;
		record.fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
		record.savePath = savePath;
		record.fileSize = fileSize;
		// 文件大小未知时只能单线程、从头下载
		record.threadNum = fileSize > 0 ? THREAD_NUM : 1;
		// Ceiling division, so the parts cover the whole file. For example, 10 bytes on 3 threads
		// gives block 4 and ranges 0-3, 4-7 and 8-9.
		record.block = fileSize > 0 ? (fileSize + record.threadNum - 1) / record.threadNum : 0;
		record.md5 = md5;
		downloadService.createRecord(record);
		// Re-read from the store to get the stored data map. If the store returns nothing, the
		// in-memory record with an empty map is used so the threads can still run.
		downloadRecord = downloadService.getRecord(downloadUrl);
		if (downloadRecord == null) {
			record.data = new ConcurrentHashMap<Integer, Integer>();
			downloadRecord = record;
		}
	}

	/**
	 * 暂停下载，进度保留
	 */
	public void pause() {
		// Only sets the flag. Threads stop after their current read, and the last one to end calls
		// onPause.
		if (isDownloading) {
			isStopped = true;
		}
	}

	/**
	 * 取消下载：删除记录和已下载的文件
	 */
	public void cancel() {
		// The record and file are removed at once, while threads may still be running. Nulling
		// downloadRecord makes onProgress ignore further bytes and makes onThreadEnd skip its
		// report.
		isStopped = true;
		downloadService.deleteRecord(downloadUrl);
		if (downloadRecord != null && downloadRecord.fileName != null) {
			new File(savePath, downloadRecord.fileName).delete();
		}
		downloadRecord = null;
		linstener.onCancel();
	}

	private void onProgress(int threadId, int threadDone, int bytes) {
		// Local copy, because cancel() may null the field at any moment.
		DownloadRecord record = downloadRecord;
		if (record == null) {
			return;
		}
		synchronized (record) {
			record.data.put(threadId, threadDone);
			record.downloadSize += bytes;
			// Store writes are throttled to about once per SAVE_INTERVAL. On pause or error,
			// onThreadEnd saves the final state.
			if (System.currentTimeMillis() - lastSaveTime > SAVE_INTERVAL) {
				downloadService.updateData(downloadUrl, record.data);
				lastSaveTime = System.currentTimeMillis();
			}
		}
		// Called outside the lock, on the pool thread that read the bytes.
		linstener.onDownloading(record);
	}

	/**
	 * 一个下载线程结束（完成、暂停或出错）；最后一个结束的线程报告结果
	 */
	private void onThreadEnd(String error) {
		boolean last;
		synchronized (this) {
			if (error != null) {
				failed = true;
			}
			runningThreads--;
			// Only the thread that brings the count to 0 reports the outcome.
			last = runningThreads == 0;
		}
		if (!last) {
			return;
		}
		DownloadRecord record = downloadRecord;
		isDownloading = false;
		if (record == null) {
			return; // 已取消
		}
		// An error takes priority over pause. The message is the last thread's own error, or a
		// generic one when only an earlier thread failed.
		if (failed) {
			downloadService.updateData(downloadUrl, record.data);
			linstener.onError(error != null ? error : "download failed");
		} else if (isStopped) {
			downloadService.updateData(downloadUrl, record.data);
			linstener.onPause();
		} else {
			// When the size was unknown, the bytes counted become the file size.
			if (record.fileSize <= 0) {
				record.fileSize = record.downloadSize;
			}
			// Deleting the record marks the download as complete, so a later FileDownloader for
			// this URL starts fresh.
			downloadService.deleteRecord(downloadUrl);
			linstener.onFinish();
		}
	}

	private class DownloadThread extends Thread {
		private int threadId;
		private File file;

		DownloadThread(int threadId, File file) {
			this.threadId = threadId;
			this.file = file;
		}

		@Override
		public void run() {
			String error = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile raf = null;
			try {
				DownloadRecord record = downloadRecord;
				// When sized is false, a single thread fetches the whole file with no Range
				// header.
				boolean sized = record.fileSize > 0;
				Integer done = record.data.get(threadId);
				int threadDone = (sized && done != null) ? done : 0;
				// For example, with block 4, thread 2 that already has 1 byte done starts at 5 and
				// ends at min(8, 10) - 1 = 7.
				int start = (threadId - 1) * record.block + threadDone;
				int end = sized ? Math.min(threadId * record.block, record.fileSize) - 1 : -1;
				// A part that is already complete, or empty because the last block is short,
				// returns at once. finally still counts it down.
				if (sized && start > end) {
					return;
				}
				// An unsized download cannot resume, so the bytes counted earlier are taken off
				// the total before restarting at 0.
				if (!sized && done != null && done > 0) {
					// 大小未知的文件无法续传，从头开始
					synchronized (record) {
						record.downloadSize -= done;
					}
				}
				conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (sized) {
					// Both ends of an HTTP byte range are inclusive.
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				}
				in = conn.getInputStream();
				// A status other than 206 means the whole body is coming, so the bytes before
				// start are skipped to keep the part aligned.
				if (sized && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// 服务器不支持Range，返回整个文件：跳到本块的起点
					long skip = start;
					while (skip > 0) {
						long n = in.skip(skip);
						if (n <= 0) {
							throw new java.io.EOFException(downloadUrl);
						}
						skip -= n;
					}
				}
				raf = new RandomAccessFile(file, "rw");
				if (!sized) {
					// Truncates, so a restarted unsized download keeps no old bytes past its new
					// end.
					raf.setLength(0);
				}
				raf.seek(start);
				byte[] buffer = new byte[8192];
				// remaining caps reads at the part's end, so a full-body response never writes
				// into the next part's range.
				int remaining = sized ? end - start + 1 : Integer.MAX_VALUE;
				int len;
				// isStopped is checked before each read, so a pause takes effect within one
				// buffer.
				while (!isStopped && remaining > 0
						&& (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
					raf.write(buffer, 0, len);
					threadDone += len;
					remaining -= len;
					onProgress(threadId, threadDone, len);
				}
				// The stream ended before the range was filled; this counts as an error unless the
				// download was paused.
				if (sized && remaining > 0 && !isStopped) {
					throw new java.io.EOFException(downloadUrl);
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
				error = e.toString();
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Always reached, even on an early return or an error, so runningThreads reaches
				// 0.
				onThreadEnd(error);
			}
		}
	}
}
