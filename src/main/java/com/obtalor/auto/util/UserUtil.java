/*
 * Reads the locally saved login state of the current user and exposes its uid and registration
 * time. Each lookup first reads the last-login username from one record, then scans all saved
 * account records from another and picks the one with that username. Both records are named after
 * the host prefix of SERVER_ROOT. Each read tries a properties file on external storage first and
 * falls back to the SharedPreferences of the same name when the file yields nothing. Saved
 * accounts are JSON strings converted field by field into Account objects.
 */
package com.obtalor.auto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.models.Account;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class UserUtil {
	/**
	 * JSON keys that convertToAccount reads from each stored account string.
	 */
	private final String PARAM_USERNAME = "username";
	private final String PARAM_PASSWORD = "password";
	private final String PARAM_NICKNAME = "nickname";
	private final String PARAM_GENDER = "gender";
	private final String PARAM_AVATAR = "avatar";
	private final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private final String PARAM_USER_TYPE = "user_type";
	private final String PARAM_JOY_COIN = "joycoin";
	private final String PARAM_EMAIL = "email";
	private final String PARAM_UID = "uid";
	private final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private final String REG_TIME = "regTime";

	/**
	 * Only its host part is used here, through getFlag, to name the record files and preference
	 * files.
	 */
	private String SERVER_ROOT = "http://accounts.example:8100/";

	private Context mContext = null;

	public UserUtil(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Returns 0 when no last-login username is stored or no record matches it; otherwise the
	 * regTime parsed from that record.
	 */
	public long getRegTime() {
		String uname = getLastLoginUsername();
		Account account = getLoginRecord(uname);
		return account==null ? 0 : account.regTime;
	}

	/**
	 * Same lookup as getRegTime; an empty string stands for no matching record.
	 */
	public String getUid() {
		String uname = getLastLoginUsername();
		Account account = getLoginRecord(uname);
		return account==null ? "" : String.valueOf(account.uid);
	}

	/**
	 * Finds the locally stored account record of the given user.
	 */
	private Account getLoginRecord(String uname) {

		// Null or empty names skip the scan and yield null, so the public getters fall back to
		// their defaults.
		if (null != uname && !"".equals(uname)) {

			// getLoginRecords returns null rather than an empty list when nothing is stored, hence
			// the null check below.
			ArrayList<Account> accounts = getLoginRecords();

			if (accounts != null && accounts.size() > 0) {

				for (Account account : accounts) {

					// The first record with an exactly matching username wins; later duplicates in
					// the sorted list are never reached.
					if (account.username.equals(uname)) {
						return account;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads all locally stored login records, sorted.
	 */
	private ArrayList<Account> getLoginRecords() {

		ArrayList<Account> accounts = new ArrayList<Account>();
		String type = getFlag();
		// With the current SERVER_ROOT getFlag yields "accounts.", so the records come from
		// "splr_accounts.", used both as file name and as preference name.
		String fileName = "splr_" + type;
		HashMap<String, String> records = readAllRecord(mContext, fileName);

		if (records != null && records.size() > 0) {
			Set<Map.Entry<String, String>> set = records.entrySet();

			for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				String userJsonStr = entry.getValue();
				// Entries whose value is not valid JSON come back null and are dropped, so one
				// broken record does not hide the others.
				Account account = convertToAccount(userJsonStr);
				if (account != null) {
					accounts.add(account);
				}
			}
			// Order comes from Account's own comparison; getLoginRecord depends on it only to
			// decide which duplicate is found first.
			Collections.sort(accounts);
			return accounts;
		}
		return null;
	}

	/**
	 * Returns the username of the last locally stored login.
	 */
	private String getLastLoginUsername() {

		String type = getFlag();
		String fileName = "spv_" + type;

		// The username lives under key "spllu" in "spv_" plus the host flag, separately from the
		// account records.
		String username = readRecord(mContext, fileName, "spllu");
		return username;
	}

	/**
	 * Reads a value from the record file, falling back to SharedPreferences.
	 */
	private String readRecord(Context context, String recordFileName, String recordKey) {

		String value = null;
		value = readProperties(context, recordFileName, recordKey);
		// An empty string counts as missing, so an empty property in the file still lets the
		// preference value through.
		if (null == value || "".equals(value)) {
			value = readSharedPreferences(context, recordFileName, recordKey);
		}
		return value;
	}

	private String readSharedPreferences(Context context, String spName, String spKey) {

		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString(spKey, null);
	}

	private String readProperties(Context context, String fileName, String key) {
		try {
			// getRecordFile creates the file when absent, so a first read finds an empty file and
			// returns null, which triggers the SharedPreferences fallback.
			File file = getRecordFile(context, fileName);

			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				return properties.getProperty(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads all entries of the record file; null if there are none.
	 */
	private HashMap<String, String> readAllProperties(Context context, String fileName) {
		HashMap<String, String> result = null;
		try {
			File file = getRecordFile(context, fileName);
			// Any failure here, including no mounted storage, is caught below and ends in null.
			Properties properties = getPropertiesFormFile(file);
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();

			// An empty file gives null instead of an empty map, which readAllRecord treats the
			// same as a failure.
			if (entrySet.iterator().hasNext()) {

				result = new HashMap<String, String>();

				for (Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator(); iterator.hasNext();) {

					Map.Entry<Object, Object> entry = iterator.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					result.put(key, value);
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Properties getPropertiesFormFile(File file) {

		try {
			if (file != null && file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				return properties;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the record file on external storage, creating it if needed;
	 * null when no storage is mounted.
	 */
	private File getRecordFile(Context context, String fileName) {
		File file = null;
		try {
			if (hasSdCard(context)) {
				// The path sits under the external storage root and includes this app's package
				// name, e.g. .joym/<package>/users/records/splr_accounts..rd.
				String PATH_RECORD = ".joym/" + mContext.getPackageName() + "/users/records/";
				String recordDirPath = Environment.getExternalStorageDirectory() + "/" + PATH_RECORD;
				String recordPath = recordDirPath + fileName + ".rd";

				File recordDir = new File(recordDirPath);

				if (!recordDir.exists()) {
					recordDir.mkdirs();
				}
				file = new File(recordPath);

				if (!file.exists()) {
					// The new file is empty, so later reads find it existing yet without entries;
					// nothing in this class writes to it.
					file.createNewFile();
				}
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	private boolean hasSdCard(Context context) {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/**
	 * Reads all records from the record file, falling back to SharedPreferences.
	 */
	private HashMap<String, String> readAllRecord(Context context, String recordFileName) {

		HashMap<String, String> result = null;
		result = readAllProperties(context, recordFileName);

		// The preferences are consulted only when the file yields nothing; the two sources are
		// never merged.
		if (result == null || result.size() <= 0) {
			result = readAllSharedPreferences(context, recordFileName);
		}
		return result;
	}

	private HashMap<String, String> readAllSharedPreferences(Context context, String spName) {

		HashMap<String, String> result = null;

		try {
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			// getAll returns every entry of the preference file; each value is expected to be an
			// account JSON string.
			result = (HashMap<String, String>) sp.getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private Account convertToAccount(String accountJsonStr) {
		try {

			JSONObject entity = new JSONObject(accountJsonStr);
			Account account = new Account();
			if (entity.has(PARAM_UID)) {
				account.uid = entity.getInt(PARAM_UID);
			}

			if (entity.has(PARAM_IS_AUTO_LOGIN)) {
				account.isAutoLogin = entity.getBoolean(PARAM_IS_AUTO_LOGIN);
			}

			if (entity.has(PARAM_IS_REMEMBER_PWD)) {
				account.isRememberPwd = entity.getBoolean(PARAM_IS_REMEMBER_PWD);
			}

			if (entity.has(PARAM_JOY_COIN)) {
				account.joyCoin = entity.getLong(PARAM_JOY_COIN);
			}

			if (entity.has(PARAM_AVATAR)) {

				account.avatar = entity.getString(PARAM_AVATAR);

			} else {
				// avatar is the only field given a default here; the others keep whatever Account
				// holds when their key is absent.
				account.avatar = "";
			}

			if (entity.has(PARAM_SYSTEM_AVATAR)) {

				account.systemAvatar = entity.getInt(PARAM_SYSTEM_AVATAR);
			}

			if (entity.has(PARAM_NICKNAME)) {

				account.nickname = entity.getString(PARAM_NICKNAME);
			}

			if (entity.has(PARAM_USERNAME)) {

				account.username = entity.getString(PARAM_USERNAME);
			}

			if (entity.has(PARAM_GENDER)) {

				account.gender = entity.getInt(PARAM_GENDER);
			}

			if (entity.has(PARAM_USER_TYPE)) {

				account.userType = entity.getInt(PARAM_USER_TYPE);
			}

			if (entity.has(PARAM_EMAIL)) {

				account.email = entity.getString(PARAM_EMAIL);
			}

			// The password is kept only when the record says it was remembered, which relies on
			// isRememberPwd having been read above.
			if (account.isRememberPwd && entity.has(PARAM_PASSWORD)) {

				account.password = entity.getString(PARAM_PASSWORD);
			}
			
			if (entity.has(REG_TIME)) {

				account.regTime = entity.getLong(REG_TIME);
			}
			
			return account;

		} catch (Exception e) {
			// Any JSON error, such as a value of the wrong type, discards the whole record by
			// returning null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Host prefix of SERVER_ROOT up to and including the first dot,
	 * used to name the record files.
	 */
	private final String getFlag() {
		int firstIndex = SERVER_ROOT.indexOf("//") + "//".length();
		int lastIndex = SERVER_ROOT.indexOf(".") + 1;
		final String type = SERVER_ROOT.substring(firstIndex, lastIndex);
		return type;
	}

}
