/*
 * Abstract base for one configured logo display. LogoConfig.getLogoMap creates a subclass by
 * reflection and copies one configuration entry into these fields through the setters. The
 * subclass's showLoge then acts on the given Activity using them.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;

import java.util.Map;

public abstract class AbsLogo {

	//配置logo中的总个数
	protected  int logo_num;
	//配置logo的方向
	protected  int logo_orientation;
	//logo配置的名称描述
	protected  String logo_name;
	//保留字段1
	protected String bl_reserve1;
	//保留字段2
	protected String bl_reserve2;
	//存储了所有配置logo的Map集合
	protected Map<Integer,Logos> logos ;
	/**
	 * Logo显示接口
	 */
	public abstract void showLoge(Activity act);
	public String getLogo_name() {
		return logo_name;
	}
	public void setLogo_name(String logo_name) {
		this.logo_name = logo_name;
	}
	public int getLogo_num() {
		return logo_num;
	}
	public void setLogo_num(int logo_num) {
		this.logo_num = logo_num;
	}
	public int getLogo_orientation() {
		return logo_orientation;
	}
	public void setLogo_orientation(int logo_orientation) {
		this.logo_orientation = logo_orientation;
	}
	public String getBl_reserve1() {
		return bl_reserve1;
	}
	public void setBl_reserve1(String bl_reserve1) {
		this.bl_reserve1 = bl_reserve1;
	}
	public String getBl_reserve2() {
		return bl_reserve2;
	}
	public void setBl_reserve2(String bl_reserve2) {
		this.bl_reserve2 = bl_reserve2;
	}
	/**
	 * Returns the map passed to setLogos as is. LogoConfig fills it with keys 1 to logo_num, and
	 * ImgbeginLogo reads it by key from 1 upward.
	 */
	public Map<Integer, Logos> getLogos() {
		return logos;
	}
	public void setLogos(Map<Integer, Logos> logos) {
		this.logos = logos;
	}
	
}
