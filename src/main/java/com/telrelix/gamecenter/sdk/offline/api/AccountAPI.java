package com.telrelix.gamecenter.sdk.offline.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账户信息接口
 * 
 */
public class AccountAPI {

	/**
	 * 得到当前登录的账户对象
	 * 
	 * @return 若有账户登录，则返回当前登录的账户对象，否则返回null。
	 */
	public static Account getCurrentAccount() {
		// Returns null when no account is logged in.
		return Global.curAccount;
	}

	/** 得到当前登录用户的json对象 */
	public static String getCurrentAccountJson() {
		// Returns an empty string, never null, when no account is logged in.
		String json = "";
		if (Global.curAccount != null) {
			json = Global.curAccount.toJson();
		}
		return json;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param token
	 *            用户token
	 * @return Protocol<Account> code 为0时，userInfo有值，请解析 <br/>
	 *         1001 服务器繁忙，请稍后再试！
	 */
	public static Protocol<Account> getUserInfo(Context context, String token) {
		// Each wrapper builds a fresh AccountBiz from the given context; nothing is kept here
		// between calls.
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getUserInfo(token);
	}

	/**
	 * 显示用户平台币余额
	 * 
	 * @return 当前登录用户的平台币，返回-1时，表示查询失败。
	 */
	public static int showCoin(Context context) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.showCoin();
	}

	/**
	 * 快速注册
	 * 
	 * @param context
	 *            上下文
	 * @return <br/>
	 *         -1 快速注册失败 <br/>
	 */
	public static Protocol<Account> quickReg(Context context) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.quickReg();
	}

	/**
	 * 保持指定用户的token
	 */
	public static boolean keepToken(Context context, String username) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.keepToken(username);
	}

	/**
	 * 游戏联运帐号注册
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param nickname
	 *            昵称
	 * @param password
	 *            密码
	 * @param email
	 *            邮箱
	 * @param gender
	 *            性别 '1'男，'2'女
	 * @return Protocol<Account> <br/>
	 *         code = 2002（error/exceptional： 注册失败）<br/>
	 *         code = 0 正确
	 */
	public static Protocol<Account> reg(Context context, String username,
			String nickname, String password, String email, int gender) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.reg(username, nickname, password, email, gender);
	}

	/**
	 * 用户帐号登录
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param isAutoLogin
	 *            是否自动登录
	 * @param isRemeberPwd
	 *            是否记住密码
	 * 
	 * @return Protocol<Account> code为: <br/>
	 *         2002 error 未知异常 <br/>
	 *         0时，account有值，请解析 <br/>
	 */
	public static Protocol<Account> login(Context context, String username,
			String password, boolean isAutoLogin, boolean isRemeberPwd) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.login(username, password, isAutoLogin, isRemeberPwd);
	}

	/**
	 * 注销当前登录的帐号，在新线程中执行
	 * 
	 * @param context
	 *            上下文
	 */
	public static void logout(final Context context) {
		// The account and username are captured before Global.curAccount is cleared below, because
		// the thread may run after the clear.
		final Account curAccount = AccountAPI.getCurrentAccount();
		if (curAccount != null) {
			final String username = curAccount.username;
			new Thread() {
				@Override
				public void run() {
					AccountBiz accountBiz = new AccountBiz(context);
					accountBiz.logout(username);
				}
			}.start();
		}
		// The account is cleared at once on the calling thread, before the background logout has
		// run, whatever its outcome.
		Global.curAccount = null;
	}

	/**
	 * 注销当前登录的帐号，注销当前登录的帐号，不走线程
	 * 
	 * @param context
	 *            上下文
	 */
	public static void logoutWithoutThread(final Context context) {
		// AccountBiz.logout runs on the calling thread; when nobody is logged in, only the clear
		// happens.
		AccountBiz accountBiz = new AccountBiz(context);
		if (getCurrentAccount() != null) {
			accountBiz.logout(getCurrentAccount().username);
		}
		Global.curAccount = null;
	}

	/**
	 * 修改用户名
	 * 
	 * @param context
	 *            上下文
	 * @param newUsername
	 *            要修改的新用户名
	 * @param oldUsername
	 *            旧用户名
	 * @param oldPassword
	 *            旧密码
	 * @return 成功修改返回true，否则返回false。
	 */
	public static boolean updateUsername(Context context, String newUsername,
			String oldUsername, String oldPassword) {
		boolean success = false;
		// Exceptions are logged and reported as false, so false covers both a refused change and
		// an exception.
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			success = accountBiz.updateUsername(newUsername, oldUsername,
					oldPassword);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return success;
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 *            上下文
	 * @param newPassword
	 *            要修改的新密码
	 * @param username
	 *            用户名
	 * @param oldPassword
	 *            旧密码
	 * @return 成功修改返回true，否则返回false。
	 */
	public static boolean updatePassword(Context context, String newPassword,
			String username, String oldPassword) {
		boolean success = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			success = accountBiz.updatePassword(newPassword, username,
					oldPassword);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return success;
	}

	/**
	 * 修改用户系统头象
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param systemAvatarID
	 *            系统编号
	 * @return 成功修改返回true，否则返回false。
	 */
	public static boolean updateSysAvatar(Context context, String username,
			int systemAvatarID) {
		boolean success = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			success = accountBiz.updateSysAvatar(username, systemAvatarID);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return success;
	}

	/**
	 * 修改用户自定义头象
	 * 
	 * @param context
	 *            上下文
	 * @param curUserName
	 *            要修改的用户名
	 * @param customerAvatar
	 *            自定义头象
	 * @return 修改结果，出现异常时返回null。
	 */
	public static Protocol<String> updateCustomAvatart(Context context,
			String curUserName, File customerAvatar) {
		// Null here means an exception occurred, not a reply from the server.
		Protocol<String> result = null;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updateCustomAvatart(curUserName, customerAvatar);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return result;
	}

	/**
	 * 上传网页头象
	 * 
	 * @param context
	 *            Context
	 * @param curUserName
	 *            String
	 * @param customerAvatar
	 *            File
	 * @return Protocol<HashMap<String, String>>，出现异常时返回null。
	 */
	public static Protocol<HashMap<String, String>> uploadAvatarFromWeb(
			Context context, String curUserName, File customerAvatar) {
		Protocol<HashMap<String, String>> result = null;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.uploadAvatarFromWeb(curUserName, customerAvatar);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return result;
	}

	/**
	 * 修改用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            修改用户名
	 * @param nickname
	 *            昵称
	 * @param gender
	 *            性别 '1'男，'2'女
	 * @param systemAvatarID
	 *            系统编号
	 * @param email
	 *            邮箱
	 * @return 成功修改返回true，否则返回false。
	 */
	public static boolean updateUserInfo(Context context, String username,
			String nickname, int gender, int systemAvatarID, String email) {
		boolean success = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			success = accountBiz.updateUserInfo(username, nickname, gender,
					systemAvatarID, email);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return success;
	}

	/**
	 * 修改用户省市信息
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param cityID
	 *            城市ID
	 * @return 成功修改返回true，否则返回false。
	 */
	public static boolean updateCityInfo(Context context, String username,
			int cityID) {
		boolean success = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			success = accountBiz.updateUserCityInfo(username, cityID);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return success;
	}

	/**
	 * 查询用户名是否存在，当注册时输入用户后，文本框焦点失效时，触发该接口
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @return 当该用户名存在时，返回true，否则返回false。
	 */
	public static boolean isUsernameExists(Context context, String username) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.isUsernameExists(username);
	}

	/**
	 * 查询邮箱是否已使用，当注册时输入邮箱，文本框焦点失效时，触发该接口
	 * 
	 * @param context
	 *            上下文
	 * @param email
	 *            邮箱
	 * @return 当该邮箱已经使用时，返回true，否则返回false。
	 */
	public static boolean isEmailExists(Context context, String email) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.isEmailExists(email);
	}

	/**
	 * 得到指定用户名的登录记录，即上一次登录时自动保存的对象
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @return 特定用户之前保存的登录信息
	 */
	public static Account getLoginRecord(Context context, String username) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getLoginRecord(username);
	}

	/**
	 * 得到所有登录过的账户对象
	 * 
	 * @param context
	 *            上下文
	 * @return 返回所有登录过的用户信息，表现形式是存在数组中(ArrayList<Account>)。
	 */
	public static ArrayList<Account> getLoginRecords(Context context) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getLoginRecords();
	}

	/** 设置上次登录的用户名为无效，忘记密码的时候，可以调用这个接口。 */
	public static void deleteLastLoginUsername(Context context) {
		AccountBiz accBiz = new AccountBiz(context);
		accBiz.deleteLastLoginUsername();
	}

	/** 清除所有已经登录保存的帐号 */
	public static void clearAllLoginRecord(Context context) {
		AccountBiz accBiz = new AccountBiz(context);
		accBiz.clearAllLoginRecord();
	}

	/**
	 * 获取上次登陆账号
	 * 
	 * @param context
	 * @return
	 */
	public static Account getLastLoginRecord(Context context) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getLastLoginRecord();
	}

	/**
	 * 删除特定用户的登录信息
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 */
	public static void deleteLoginRecord(Context context, String username) {
		AccountBiz accBiz = new AccountBiz(context);
		accBiz.deleteLoginRecord(username);
	}

	/**
	 * 获取上次登录某账号的token
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @return
	 */
	public static Token getToken(Context context, String username) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getToken(username);
	}

	/**
	 * 返回头象对象（若此用户没有自定义头象则返回系统头象）
	 * 
	 * @param context
	 *            上下文
	 * @param customer_avatar_url
	 *            用户自定义头象网络地址
	 * @param sys_avatar
	 *            用户头象类型
	 * @return 返回当前登录用户的头象Bitmap对象
	 */
	public static Bitmap getAvatar(Context context, String customer_avatar_url,
			int sys_avatar) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getAvatar(customer_avatar_url, sys_avatar);
	}

	/**
	 * 返回头象完整路径
	 * 
	 * @param context
	 *            上下文
	 * @param customerAvatarUrl
	 *            头象网络地址
	 * @param sys_avatar_url
	 *            系统头象编号
	 * @return 返回当前登录用户的头象完整路径，文件不存在时返回null
	 */
	public static String getAvatarPath(Context context,
			String customerAvatarUrl, int sys_avatar_url) {
		// Only resolves a local cached file and never downloads one. It returns null until the
		// file exists.
		String fileName = "";
		String avatarUrl = "";
		String path = "";

		// A null or empty custom URL both fall back to the system avatar.
		if (customerAvatarUrl != null && !"".equals(customerAvatarUrl)) {
			fileName = customerAvatarUrl;
			path = Constants.PATH_CUSTOMER_AVATAR;
		} else {
			// For example, sys_avatar_url 3 builds URL_SYS_AVATAR_ROOT + "3.png". Only its file
			// name is used below.
			avatarUrl = URLConfig.URL_SYS_AVATAR_ROOT + sys_avatar_url + ".png";
			fileName = avatarUrl;
			path = Constants.PATH_SYS_AVATAR;
		}

		// With an SD card, the path is under external storage; otherwise it is under
		// "/data/data/<package>/".
		if (Tools.hasSdCard(context)) {
			path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ path;
		} else {
			path = ("/data/data/" + context.getPackageName() + "/") + path;
		}

		String fName = FileUtil.getFileNameFromDownloadUrl(fileName);

		// No separator is added here, so each path constant is joined directly to the file name.
		fileName = path + fName;

		File f = new File(fileName);
		if (!f.exists())
			fileName = null;
		return fileName;
	}

	/**
	 * @return int 系统头像数
	 */
	public static int getSysAvatarCount(Context context) {
		AccountBiz accBiz = new AccountBiz(context);
		return accBiz.getSysAvatarCount();
	}
}
