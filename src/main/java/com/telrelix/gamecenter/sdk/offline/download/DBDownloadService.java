/*
 * Stores resumable download progress in SQLite, keyed by download URL. The info table holds one
 * metadata row per URL, and the threads table holds one downloaded-length row per thread.
 * getRecord reads the metadata row, attaches the per-thread map from getData, and sums it into
 * downloadSize. createRecord inserts the metadata and then seeds every thread at length zero
 * through updateData. Every method locks the shared static helper and closes the database before
 * it returns.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载信息操作类，以sqlite数据库方式实现对下载信息的操作
 */
class DBDownloadService extends DownloadService {
	private static final String TAG = "DBFileService";
	private Context mContext;

	/**
	 * Static, so every instance opens the same database file and synchronizes on one monitor. Only
	 * the first constructor call builds it, using that caller's context; later contexts are
	 * ignored for the helper.
	 */
	private static DBHelper dbHelper = null;

	// 构造函数
	public DBDownloadService(Context context) {
		super(context);
		this.mContext = context;

		if (dbHelper == null) {
			dbHelper = new DBHelper(mContext);
		}
	}

	/**
	 * 获取下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @return 下载信息对象
	 */
	public DownloadRecord getRecord(String downloadUrl) {
		// Each method opens and closes the database itself, so locking the shared helper keeps
		// these calls from running at the same time across instances. The monitor is reentrant,
		// which lets the nested getData call below proceed.
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// String.valueOf turns a null URL into the text "null" rather than binding a SQL null.
			Cursor cursor = db.query(TABLE_NAME_DOWNLOAD_INFO, TABLE_DOWNLOAD_INFO_KEYS, KEY_DOWNLOAD_URL + "=?",
					new String[] { String.valueOf(downloadUrl) }, null, null, null);
			DownloadRecord fileInfo = null;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					fileInfo = new DownloadRecord();
					fileInfo.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
					fileInfo.downloadUrl = cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_URL));
					fileInfo.fileName = cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME));
					fileInfo.savePath = cursor.getString(cursor.getColumnIndex(KEY_SAVE_PATH));
					fileInfo.threadNum = cursor.getInt(cursor.getColumnIndex(KEY_THREAD_NUM));
					fileInfo.fileSize = cursor.getInt(cursor.getColumnIndex(KEY_FILE_SIZE));
					fileInfo.block = cursor.getInt(cursor.getColumnIndex(KEY_BLOCK));
					fileInfo.md5 = cursor.getString(cursor.getColumnIndex(KEY_MD5));
					// Only the first returned row is mapped; any further rows for the same URL are
					// ignored.
					break;
				}
				cursor.close();
				// The database is closed before getData runs; getData reopens it through the same
				// helper.
				db.close();
				if (fileInfo != null) {
					fileInfo.data = getData(fileInfo.downloadUrl);
				}

				if (fileInfo != null) {
					// downloadSize is the sum of the per-thread lengths. For example, {1:100,
					// 2:250} gives 350, and no thread rows gives 0.
					int downloadSize = 0;
					if (fileInfo.data != null) {
						for (Map.Entry<Integer, Integer> entry : fileInfo.data.entrySet()) {
							downloadSize += entry.getValue();
						}
					}
					fileInfo.downloadSize = downloadSize;
				}
			} else {
				db.close();
			}
			// Null when no metadata row matches the URL.
			return fileInfo;
		}
	}

	/**
	 * 更新下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @param data
	 *            下载数据信息对象
	 */
	public void updateData(String downloadUrl, Map<Integer, Integer> data) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The transaction makes all thread rows commit together. If any statement throws, the
			// exception is logged, setTransactionSuccessful is skipped, and endTransaction rolls
			// everything back.
			db.beginTransaction();

			try {
				for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
					ContentValues values = new ContentValues();
					values.put(KEY_LENGTH, entry.getValue());

					// Update-then-insert: change the row for (url, thread id), and insert a new
					// one only when no row was changed. After createRecord, the first call inserts
					// and later calls update.
					int flag = db.update(TABLE_NAME_THREADS_INFO, values, KEY_DOWNLOAD_URL + "=? and " + KEY_THREAD_ID
							+ "=?", new String[] { String.valueOf(downloadUrl), String.valueOf(entry.getKey()) });
					if (flag <= 0) {
						// values already carries the length; the thread id and URL are added so
						// the insert writes a complete row.
						values.put(KEY_THREAD_ID, entry.getKey());
						values.put(KEY_LENGTH, entry.getValue());
						values.put(KEY_DOWNLOAD_URL, downloadUrl);
						db.insert(TABLE_NAME_THREADS_INFO, null, values);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("debug", "database error " + e.toString());
			} finally {
				db.endTransaction();
			}
			// Runs after both commit and rollback.
			db.close();
		}
	}

	/**
	 * 获取下载数据信息
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 * @return 下载数据信息对象
	 */
	public ConcurrentHashMap<Integer, Integer> getData(String downloadUrl) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME_THREADS_INFO, TABLE_THREADS_INFO_KEYS, KEY_DOWNLOAD_URL + "=?",
					new String[] { String.valueOf(downloadUrl) }, null, null, null);
			// Never null: empty when the cursor is null or the URL has no thread rows.
			ConcurrentHashMap<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int threadId = cursor.getInt(cursor.getColumnIndex(KEY_THREAD_ID));
					int pos = cursor.getInt(cursor.getColumnIndex(KEY_LENGTH));
					// If a thread id appears twice, the later row overwrites the earlier value.
					data.put(threadId, pos);
				}
				cursor.close();
			}
			db.close();
			return data;
		}
	}

	/**
	 * 添加下载记录
	 * 
	 * @param downloadRecord
	 *            下载信息对象
	 */
	public void createRecord(DownloadRecord downloadRecord) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_FILE_SIZE, downloadRecord.fileSize);
			values.put(KEY_FILE_NAME, downloadRecord.fileName);
			values.put(KEY_SAVE_PATH, downloadRecord.savePath);
			values.put(KEY_THREAD_NUM, downloadRecord.threadNum);
			values.put(KEY_DOWNLOAD_URL, downloadRecord.downloadUrl);
			values.put(KEY_BLOCK, downloadRecord.block);
			values.put(KEY_MD5, downloadRecord.md5);
			// The id comes from the autoincrement column, and the insert result is not checked.
			db.insert(TABLE_NAME_DOWNLOAD_INFO, null, values);
			db.close();

			ConcurrentHashMap<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
			// Thread ids run from 1 to threadNum, each starting at 0; a threadNum of 0 or less
			// seeds nothing. updateData takes the same lock again, which the reentrant monitor
			// allows.
			for (int i = 1; i <= downloadRecord.threadNum; i++) {
				data.put(i, 0);
			}
			updateData(downloadRecord.downloadUrl, data);
		}
	}

	/**
	 * 删除下载记录
	 * 
	 * @param downloadUrl
	 *            下载URL地址
	 */
	public void deleteRecord(String downloadUrl) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The two deletes run outside a transaction, so each one applies on its own.
			db.delete(TABLE_NAME_DOWNLOAD_INFO, KEY_DOWNLOAD_URL + "=?", new String[] { String.valueOf(downloadUrl) });
			db.delete(TABLE_NAME_THREADS_INFO, KEY_DOWNLOAD_URL + "=?", new String[] { String.valueOf(downloadUrl) });
			db.close();
		}
	}

	// sqlite数据库帮助类
	class DBHelper extends SQLiteOpenHelper {

		/**
		 * Always opens the fixed database name and version.
		 */
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		// 创建表格
		@Override
		public void onCreate(SQLiteDatabase db) {

			// Called only when the database file does not exist yet.
			db.execSQL(CREATE_TABLE_DOWNLOAD_INFO);
			db.execSQL(CREATE_TABLE_THREADS_INFO);

		}

		// 更新表格版本
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any version change drops both tables, losing all saved progress, and then recreates
			// them empty.
			db.execSQL(DROP_TABLE_THREADS_INFO);
			db.execSQL(DROP_TABLE_DOWNLOAD_INFO);
			onCreate(db);
		}

	}

	// 数据库名
	private static final String DB_NAME = "down_record.db";
	// 数据库版本
	private static final int DB_VERSION = 1;

	private static final String TABLE_NAME_DOWNLOAD_INFO = "t_download_info";

	private static final String KEY_ID = "id";
	private static final String KEY_FILE_NAME = "file_name";
	private static final String KEY_THREAD_NUM = "thread_num";
	private static final String KEY_FILE_SIZE = "file_size";
	private static final String KEY_SAVE_PATH = "save_path";
	private static final String KEY_DOWNLOAD_URL = "download_url";
	private static final String KEY_BLOCK = "block";
	private static final String KEY_MD5 = "md5";

	/**
	 * Columns read by getRecord; each name mapped there must be listed here or getColumnIndex
	 * finds no column.
	 */
	private static final String[] TABLE_DOWNLOAD_INFO_KEYS = { KEY_ID, KEY_FILE_NAME, KEY_THREAD_NUM, KEY_FILE_SIZE,
			KEY_SAVE_PATH, KEY_DOWNLOAD_URL, KEY_BLOCK, KEY_MD5 };

	// 创建下载信息表格
	private static final String CREATE_TABLE_DOWNLOAD_INFO = "create table " + TABLE_NAME_DOWNLOAD_INFO + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY autoincrement," + KEY_FILE_NAME + " varchar(100)," + KEY_THREAD_NUM + " INTEGER,"
			+ KEY_FILE_SIZE + " INTEGER," + KEY_BLOCK + " INTEGER," + KEY_SAVE_PATH + " varchar(100)," + KEY_DOWNLOAD_URL
			+ " varchar(256)," + KEY_MD5 + " varchar(256))";

	private static final String DROP_TABLE_DOWNLOAD_INFO = "drop table if exists " + TABLE_NAME_DOWNLOAD_INFO;

	private static final String TABLE_NAME_THREADS_INFO = "t_threads_info";

	private static final String KEY_THREAD_ID = "thread_id";
	private static final String KEY_DOWNLOAD_SIZE = "download_size";
	private static final String KEY_LENGTH = "length";

	private static final String[] TABLE_THREADS_INFO_KEYS = { KEY_THREAD_ID, KEY_LENGTH, KEY_DOWNLOAD_URL };

	// 创建线程信息表格
	private static final String CREATE_TABLE_THREADS_INFO = "create table " + TABLE_NAME_THREADS_INFO + "(" + KEY_THREAD_ID
			+ " INTEGER," + KEY_LENGTH + " INTEGER," + KEY_DOWNLOAD_URL + " VARCHAR(256))";

	private static final String DROP_TABLE_THREADS_INFO = "drop table if exists " + TABLE_NAME_THREADS_INFO;

}
