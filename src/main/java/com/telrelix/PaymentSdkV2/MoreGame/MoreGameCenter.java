/*
 * Base type for every game center that CenterManager creates by reflection, so each subclass needs
 * a public no-argument constructor. The manager copies the configured name and four spare strings
 * into these fields, and each subclass decides what enterGameCenter does with them.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;

public abstract class MoreGameCenter {
	protected String center_name;                   //游戏中心名字
	/**
	 * URLCenter sends this value as the address for its web page.
	 */
	protected String ct_reserve1;                   //保留信息1
	protected String ct_reserve2;                   //保留信息2
	protected String ct_reserve3;                   //保留信息3
	protected String ct_reserve4;
	
	public String getCenter_name() 
	{
		return center_name;
	}
	public void setCenter_name(String center_name) 
	{
		this.center_name = center_name;
	}
	public String getCt_reserve1() 
	{
		return ct_reserve1;
	}
	public void setCt_reserve1(String ct_reserve1) 
	{
		this.ct_reserve1 = ct_reserve1;
	}
	public String getCt_reserve2() 
	{
		return ct_reserve2;
	}
	public void setCt_reserve2(String ct_reserve2) 
	{
		this.ct_reserve2 = ct_reserve2;
	}
	public String getCt_reserve3() 
	{
		return ct_reserve3;
	}
	public void setCt_reserve3(String ct_reserve3) 
	{
		this.ct_reserve3 = ct_reserve3;
	}
	public String getCt_reserve4() 
	{
		return ct_reserve4;
	}
	public void setCt_reserve4(String ct_reserve4) 
	{
		this.ct_reserve4 = ct_reserve4;
	}
	
	/**
	 * Called with the current activity, which subclasses use to start whatever they show.
	 */
	public abstract void enterGameCenter(Activity activity);
	
	
	
}
