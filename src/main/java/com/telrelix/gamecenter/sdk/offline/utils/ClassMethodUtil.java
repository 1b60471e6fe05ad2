/*
 * Reads a fixed set of names from a properties resource once, when the singleton is first built,
 * and exposes each through a getter. The resource is found through UserMsgAdapter's class loader.
 * If it cannot be opened, the failure is caught in the constructor and every getter returns an
 * empty string. If the file loads but lacks a key, that getter returns null.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import com.telrelix.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClassMethodUtil {
	private static ClassMethodUtil instantce = null;
	private String className = "";
	private String rewardMethod = "";
	private String pkMethod = "";
	private String gamefightMethod = "";
	private String showUserMethod = "";
	private String addUserItem = "";
	private String discount = "";
	private String discountForTree = "";
	private String JumpIntoGameType = "";
	private String GetNeverReadMailNum = "";
	private String reduceUserItems = "";
	/**
	 * Lazy creation with no locking; the properties file is read only on the first call.
	 */
	public static ClassMethodUtil getInstantce() {
		if (instantce == null) {
			instantce = new ClassMethodUtil();
		}
		return instantce;
	}

	private ClassMethodUtil() {
		Properties props = null;
		try {
			props = readProperties("assets/usermsg.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (props != null) {
			// getProperty returns null for an absent key, which replaces the empty-string default.
			className = props.getProperty("class");
			rewardMethod = props.getProperty("reward");
			pkMethod = props.getProperty("pk");
			gamefightMethod = props.getProperty("gamefight");
			showUserMethod = props.getProperty("showUser");
			addUserItem = props.getProperty("addUserItem");
			discount = props.getProperty("discount");
			discountForTree = props.getProperty("discountForTree");
			JumpIntoGameType = props.getProperty("JumpIntoGameType");
			GetNeverReadMailNum = props.getProperty("GetNeverReadMailNum");
			reduceUserItems = props.getProperty("reduceUserItems");
		}
	}

	// 读取Properties的全部信息
	private Properties readProperties(String filePath) {
		// The path is resolved from the root of that loader's classpath; a missing resource gives
		// a null stream.
		InputStream in = UserMsgAdapter.class.getClassLoader()
				.getResourceAsStream(filePath);
		Properties p = new Properties();
		try {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	public String getClassName() {
		return className;
	}

	public String getRewardMethod() {
		return rewardMethod;
	}

	public String getPkMethod() {
		return pkMethod;
	}

	public String getGamefightMethod() {
		return gamefightMethod;
	}

	public String getShowUserMethod() {
		return showUserMethod;
	}

	public String getAddUserItem() {
		return addUserItem;
	}

	public String getDiscount() {
		return discount;
	}

	public String getJumpIntoGameType() {
		return JumpIntoGameType;
	}

	public String getGetNeverReadMailNum() {
		return GetNeverReadMailNum;
	}

	public String getReduceUserItems() {
		return reduceUserItems;
	}

	public String getDiscountForTree() {
		return discountForTree;
	}
}
