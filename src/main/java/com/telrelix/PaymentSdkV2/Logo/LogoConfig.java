/*
 * Holds one shared LogoConfig, reached through getIntance, that loads the logo configuration and
 * turns it into AbsLogo objects. Call loadConfigFile first, because getLogoMap and
 * getLogoTypeDataByName dereference logoCfgData and need it set. getLogoMap creates each
 * configured type by reflection and copies its fields and numbered logos into a fresh TreeMap. Any
 * type whose creation or copying throws is skipped.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logo.LogoCfgData.Logo_type;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LogoConfig {

	//存放所有logo文件属性的数据对象
	private LogoCfgData logoCfgData;
	//读写json的类
	private LogoRdJson logoRdJson ;
	//保存MainActivity用于初始化类和显示logo
	private Activity mActivity;
	
	private static LogoConfig mInstance;
	
	private LogoConfig(){
		//初始化json读取类
		logoRdJson = new LogoRdJson();
	}
	/**
	 * 单例模式获取LogoConfig实例对象，为保证操作对象
	 * 数据的唯一性
	 */
	public static LogoConfig getIntance(){
		// Created on the first call; later calls return the same instance, so a loaded
		// configuration stays available to every caller.
		if (null==mInstance) {
			mInstance = new LogoConfig();
		}
		return mInstance;
	};
	/**
	 * 加载配置信息的json文件，读取时将其存放到logoCfgData
	 * @param path 配置文件的路径
	 */
	public boolean loadConfigFile(String path,Activity _mainActivity){
		
		// Replaces any earlier configuration. On a read or parse failure LogoRdJson returns null,
		// so logoCfgData becomes null and false is returned.
		logoCfgData = logoRdJson.readCfgFile(path, _mainActivity);
		if (logoCfgData!=null) {
			return true;
		}
		return false;
	}
	/**
	 * 判断用户是否配置了某个类型
	 * @param logo_type_names logo类型的名字
	 */
	public boolean haveLogo(String logo_type_names){
		
		if (logoCfgData!=null&&logoCfgData.getLogoTypes().containsKey(logo_type_names)) {
			return true;
		}
		return false;
	}

	/**
	 * 通过logo类型名获取json解析后的map集合
	 */
	public Logo_type getLogoTypeDataByName(String logo_type_names){
		if (logoCfgData==null) {
			Log.i("LogoConfig", "logoCfgData is null");
		}
		else if (logoCfgData.getLogoTypes()==null) {
			Log.i("getLogoTypes", "getLogoTypes is null");
		} 
		return logoCfgData.getLogoTypes().get(logo_type_names);
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	} 
	/**
	 * 通过获取logoCfgData中存储的模块信息存储在相应的模块中
	 */
	public Map<String,AbsLogo> getLogoMap(){
		Map<String,AbsLogo> logoMap = new HashMap<String, AbsLogo>();
		Map<String,Logo_type> typeMap = logoCfgData.getLogoTypes();
		for (final String key:typeMap.keySet()) {
			try {
				Logo_type type = typeMap.get(key);
				AbsLogo mLogo =(AbsLogo) Class.forName(type.getLogo_type()).newInstance();
				mLogo.setLogo_num(type.getLogo_num());
				mLogo.setLogo_name(type.getLogo_name());
				mLogo.setLogo_orientation(type.getLogo_orientation());
				mLogo.setBl_reserve1(type.getBl_reserve1());
				mLogo.setBl_reserve2(type.getBl_reserve2());
				Map<Integer, Logos> logoMapInMLogo = new TreeMap<Integer, Logos>();
				//遍历模块中的logo
				for (int i = 1; i<=type.getLogo_num(); i++) {
					Logo_type.Logo logo = type.getLogos().get(i);
					Logos logos = new Logos();
					logos.setLogo_time(logo.getLogo_time());
					logos.setLogo_src(logo.getLogo_src());
					logos.setLogo_bgcolor_r(logo.getLogo_bgcolor_r());
					logos.setLogo_bgcolor_g(logo.getLogo_bgcolor_g());
					logos.setLogo_bgcolor_b(logo.getLogo_bgcolor_b());
					logos.setLg_reserve1(logo.getLg_reserve1());
					logos.setLg_reserve2(logo.getLg_reserve2());
					logoMapInMLogo.put(i, logos);
				}
				//将存储logo模块信息的logos放入mLogo中
				mLogo.setLogos(logoMapInMLogo);
				// The result is keyed like the configuration, by each type's logo_name, so callers
				// look up a display by that name.
				logoMap.put(key,mLogo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return logoMap;
	}
}
