/*
 * Holds one parsed "more games" configuration: a version, a center count, two spare strings and a
 * map of per-center entries. CenterRdJson fills it from an asset JSON file, CenterConfig keeps the
 * single loaded instance, and CenterManager turns each Center entry into a live MoreGameCenter.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import java.util.Map;

public class CenterCfgData 
{
	private String version;                                   //配置文件版本号
	/**
	 * Tells how many entries centers should hold; CenterConfig treats zero or less as having no
	 * data at all.
	 */
	private int    game_center_num;                           //游戏中心数量
	private String mg_reserve1;                               //保留信息1
	private String mg_reserve2;                               //保留信息2
	//游戏中心数据
	private Map<Integer,Center> centers;                      //游戏中心
	/**
	 * A non-static inner class, so it needs an outer instance to create it, as in
	 * centerCfgData.new Center().
	 */
	public class Center
	{
		private String center_name;                   //游戏中心名字
		/**
		 * CenterManager passes this to Class.forName, so it must be a fully qualified class name
		 * of a MoreGameCenter subclass.
		 */
		private String center_type;                   //游戏中心类型：实现类名
		private String ct_reserve1;                   //保留信息1
		private String ct_reserve2;                   //保留信息2
		private String ct_reserve3;                   //保留信息3
		private String ct_reserve4;
		public String getCenter_name() {
			return center_name;
		}
		public void setCenter_name(String center_name) {
			this.center_name = center_name;
		}
		public String getCenter_type() {
			return center_type;
		}
		public void setCenter_type(String center_type) {
			this.center_type = center_type;
		}
		public String getCt_reserve1() {
			return ct_reserve1;
		}
		public void setCt_reserve1(String ct_reserve1) {
			this.ct_reserve1 = ct_reserve1;
		}
		public String getCt_reserve2() {
			return ct_reserve2;
		}
		public void setCt_reserve2(String ct_reserve2) {
			this.ct_reserve2 = ct_reserve2;
		}
		public String getCt_reserve3() {
			return ct_reserve3;
		}
		public void setCt_reserve3(String ct_reserve3) {
			this.ct_reserve3 = ct_reserve3;
		}
		public String getCt_reserve4() {
			return ct_reserve4;
		}
		public void setCt_reserve4(String ct_reserve4) {
			this.ct_reserve4 = ct_reserve4;
		}
		
	}
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public int getGame_center_num() {
		return game_center_num;
	}
	public void setGame_center_num(int game_center_num) {
		this.game_center_num = game_center_num;
	}
	public String getMg_reserve1() {
		return mg_reserve1;
	}
	public void setMg_reserve1(String mg_reserve1) {
		this.mg_reserve1 = mg_reserve1;
	}
	public String getMg_reserve2() {
		return mg_reserve2;
	}
	public void setMg_reserve2(String mg_reserve2) {
		this.mg_reserve2 = mg_reserve2;
	}
	/**
	 * Returns the stored map itself, so changes made by a caller are seen by every later caller.
	 */
	public Map<Integer, Center> getCenters() {
		return centers;
	}
	public void setCenters(Map<Integer, Center> centers) {
		this.centers = centers;
	}
	
	
}
