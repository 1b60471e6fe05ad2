/*
 * Keeps key-value records in two stores at once: a private SharedPreferences file and a properties
 * file named <fileName>.rd on external storage. Writes, removals and clears go to both stores.
 * Reads try the properties file first and fall back to SharedPreferences only when it yields
 * nothing usable, which is null or empty text, -1, or an empty map depending on the type.
 * getRecordFile locates the properties file and creates it on demand, and every properties helper
 * reloads and rewrites the whole file on each call. File-side failures are logged and swallowed,
 * so the SharedPreferences copy still takes effect.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RecordUtil {

	/**
	 * 向记录存储中写入数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @param recordValue
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, String recordValue) {
		// SharedPreferences is written first; when no record file is available, only the
		// preference copy is written.
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}
	
	/**
	 * 向记录存储中写入数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @param recordValue
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, boolean recordValue) {
		// Stored as a boolean in SharedPreferences and as the text "true" or "false" in the file,
		// which is the form readBoolean expects.
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 向记录存储中写入数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @param recordValue
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, long recordValue) {
		// The file copy holds the decimal text, which readLong parses back.
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 删除记录存储中的数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 */
	public static void removeRecord(Context context, String recordFileName, String recordKey) {
		// Removing from both stores keeps a later read from finding the old value through the
		// fallback.
		removeSharedPreferences(context, recordFileName, recordKey);
		removeProperties(context, recordFileName, recordKey);
	}

	public static void clearRecord(Context context, String recordFileName) {
		// Clearing empties every key of the preference file but deletes the record file outright;
		// the next access through getRecordFile recreates it empty.
		clearSharedPreferences(context, recordFileName);
		clearProperties(context, recordFileName);
	}

	/**
	 * 从记录存储中读取数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @return
	 */
	public static String readRecord(Context context, String recordFileName, String recordKey) {
		// A null or empty value from the file falls back to SharedPreferences, which returns null
		// when the key is missing there too.
		String value = readProperties(context, recordFileName, recordKey);
		if (value == null || value.equals("")) {
			value = readSharedPreferences(context, recordFileName, recordKey);
		}
		return value;
	}

	/**
	 * 从记录存储中读取数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @return
	 */
	public static long readLong(Context context, String recordFileName, String recordKey) {
		long value = readPropertiesLong(context, recordFileName, recordKey);
		// -1 is the "not found" value on both sides. A -1 stored in the file looks the same as a
		// missing key and triggers the fallback, and the fallback itself returns -1 for a missing
		// key.
		if (value == -1) {
			value = readSharedPreferencesLong(context, recordFileName, recordKey);
		}
		return value;
	}

	/**
	 * 从记录存储中读取数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @param recordKey
	 * @return
	 */
	public static boolean readBoolean(Context context, String recordFileName, String recordKey) {
		boolean value = false;
		// readPropertiesBoolean answers 1, 0 or -1; only -1 (no file, or key absent) defers to
		// SharedPreferences, whose default is false.
		int ret = readPropertiesBoolean(context, recordFileName, recordKey);
		if (ret == -1) {
			value = readSharedPreferencesBoolean(context, recordFileName, recordKey);
		} else if (ret == 1) {
			value = true;
		} else {
			value = false;
		}
		return value;
	}

	/**
	 * 从记录存储中读取数据
	 * 
	 * @param context
	 * @param recordFileName
	 * @return
	 */
	public static HashMap<String, String> readAllRecord(Context context, String recordFileName) {
		HashMap<String, String> records = null;
		// The file's entries replace the preferences wholesale rather than merging with them; the
		// preferences are returned only when the file gives null or no entries.
		records = readAllProperties(context, recordFileName);
		if (records == null || records.size() <= 0) {
			records = readAllSharedPreferences(context, recordFileName);
		}
		return records;
	}

	// ******************************************
	// **************SharedPreferences**************
	// ******************************************
	/**
	 * 从SharedPreferences中读取数据
	 * 
	 * @param context
	 * @param spName
	 * @return
	 */
	private static HashMap<String, String> readAllSharedPreferences(Context context, String spName) {
		try {
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			// getAll returns every key in the preference file, whatever type it was stored with.
			return (HashMap<String, String>) sp.getAll();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 从SD卡中的properties中读取数据
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static HashMap<String, String> readAllProperties(Context context, String fileName) {
		try {
			// If getRecordFile returns null, getPropertiesFormFile also returns null, and the
			// entrySet call then lands in the catch with a null result.
			File file = getRecordFile(context, fileName);
			Properties properties = getPropertiesFormFile(file);
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
			Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator();
			// An empty file returns null rather than an empty map, which is what makes
			// readAllRecord fall back.
			if (iterator.hasNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				while (iterator.hasNext()) {
					Map.Entry<Object, Object> entry = iterator.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					map.put(key, value);
				}
				return map;
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	private static void clearSharedPreferences(Context context, String spName) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	private static void clearProperties(Context context, String fileName) {
		try {
			File record = getRecordFile(context, fileName);
			// A null file from getRecordFile lands in the catch, leaving nothing to delete.
			record.delete();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从SharedPreferences中读取数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @return
	 */
	private static String readSharedPreferences(Context context, String spName, String spKey) {
		// Returns null for a missing key, the same absent value readRecord checks for.
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(spKey, null);
	}

	/**
	 * 从SharedPreferences中读取数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @return
	 */
	private static long readSharedPreferencesLong(Context context, String spName, String spKey) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(spKey, -1);
	}

	/**
	 * 从SharedPreferences中读取数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @return
	 */
	private static boolean readSharedPreferencesBoolean(Context context, String spName, String spKey) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(spKey, false);
	}

	/**
	 * 从SharedPreferences中删除数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 */
	private static void removeSharedPreferences(Context context, String spName, String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(spKey);
		editor.commit();
	}

	/**
	 * 向SharedPreferences中写入数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @param spValue
	 */
	private static void writeSharedPreferences(Context context, String spName, String spKey, String spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(spKey, spValue);
		editor.commit();
	}

	/**
	 * 向SharedPreferences中写入数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @param spValue
	 */
	private static void writeSharedPreferences(Context context, String spName, String spKey, long spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(spKey, spValue);
		editor.commit();
	}

	/**
	 * 向SharedPreferences中写入数据
	 * 
	 * @param context
	 * @param spName
	 * @param spKey
	 * @param spValue
	 */
	private static void writeSharedPreferences(Context context, String spName, String spKey, boolean spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(spKey, spValue);
		editor.commit();
	}

	// ******************************************
	// **************properties**************
	// ******************************************
	/**
	 * 向properties中写入数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName, String key, String value) {
		try {
			File file = getRecordFile(context, fileName);
			// Only an existing file is updated. The whole file is loaded, changed in memory and
			// stored back, so each write rewrites every key.
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				properties.setProperty(key, value);
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 向properties中写入数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName, String key, long value) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				properties.setProperty(key, String.valueOf(value));
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 向properties中写入数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName, String key, boolean value) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				properties.setProperty(key, value == true ? "true" : "false");
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从文件中获得properties
	 * 
	 * @param file
	 * @return
	 */
	private static Properties getPropertiesFormFile(File file) {
		try {
			// Returns null when the file is missing or cannot be loaded; callers either check
			// existence first or catch the resulting exception.
			if (file != null && file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				return properties;
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 向文件中写入properties
	 * 
	 * @param properties
	 * @param file
	 */
	private static void savePropertiesToFile(Properties properties, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// store replaces the file's contents with the full property set; with a null comment,
			// only the timestamp line precedes the entries.
			properties.store(fos, null);
			fos.close();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从properties中读取数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	private static String readProperties(Context context, String fileName, String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// null for a missing key, which readRecord treats as absent.
				return properties.getProperty(key);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 从properties中读取数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	private static long readPropertiesLong(Context context, String fileName, String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				String value = properties.getProperty(key);
				// A missing key gives Long.valueOf(null), which throws NumberFormatException and
				// falls through to -1; any non-numeric text does the same.
				return Long.valueOf(value);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return -1;
	}

	/**
	 * 从properties中读取数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	private static int readPropertiesBoolean(Context context, String fileName, String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// A missing key makes getProperty return null and the equals call throw, which the
				// catch turns into -1; any stored text other than "true" gives 0.
				return properties.getProperty(key).equals("true") ? 1 : 0;
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return -1;
	}

	/**
	 * 删除properties中的数据
	 * 
	 * @param context
	 * @param fileName
	 * @param key
	 */
	private static void removeProperties(Context context, String fileName, String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// Removing and then storing rewrites the file without the key; removing an absent
				// key still rewrites the file.
				properties.remove(key);
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 获得记录文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static File getRecordFile(Context context, String fileName) {
		try {
			// Returns null when Tools.hasSdCard reports no card, and every caller treats that as
			// the file store being unavailable.
			if (Tools.hasSdCard(context)) {
				String recordDirPath = Environment.getExternalStorageDirectory() + "/" + Constants.PATH_RECORD;
				// fileName is appended to Constants.PATH_RECORD with no separator added; for
				// example, fileName "user" becomes <external dir>/<PATH_RECORD>user.rd.
				String recordPath = recordDirPath + fileName + ".rd";
				File recordDir = new File(recordDirPath);
				// Creating the directory and an empty file here means even a read leaves the
				// record file in place, so later writes, which require file.exists(), go through.
				if (!recordDir.exists()) {
					recordDir.mkdirs();
				}
				File file = new File(recordPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				return file;
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

}
