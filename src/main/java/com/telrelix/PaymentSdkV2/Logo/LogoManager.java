/*
 * Keeps one manager whose AbsLogo map is built from LogoConfig when initLogos runs. getInstance
 * returns null until initLogos is called, and each call to initLogos rebuilds the map.
 */
package com.telrelix.PaymentSdkV2.Logo;

import java.util.Map;

public class LogoManager {

	//存放初始化操作
	private static LogoManager mManager;
	//循环模块集合，取得相应模块信息
	private Map<String,AbsLogo> logoMap;
	
	public static void initLogos(){
		//初始化中放置逻辑管理类
		mManager = new LogoManager();
	}
	
	private LogoManager() {
		//从logoconfig中取得map，对每一个类型进行读取
		logoMap = LogoConfig.getIntance().getLogoMap();
	}

	public static LogoManager getInstance(){
		return mManager;
	}
	/**
	 * 获取logo集合的接口方法
	 */
	public Map<String,AbsLogo> getLogoMap(){
		return logoMap;
	}
}
