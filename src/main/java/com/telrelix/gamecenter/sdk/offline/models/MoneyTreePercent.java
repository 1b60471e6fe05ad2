/*
 * Pairs an element type with its pencent value; the TYPE_ constants give the type values 1 to 6.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**摇钱树中的元素概率*/
public class MoneyTreePercent {
	public static final int TYPE_DIAMONDS = 1;//钻石
	public static final int TYPE_GOLD = 2;//金币
	public static final int TYPE_ROLE = 3;//角色
	public static final int TYPE_MOUNT = 4;//坐骑
	public static final int TYPE_PET = 5;//宠物
	public static final int TYPE_PROP = 6;//道具
	/**
	 * setType accepts any int, and the field starts at 0, which matches none of the TYPE_
	 * constants.
	 */
	private int type;
	private int pencent;
	
	public int getPencent() {
		return pencent;
	}
	public void setPencent(int pencent) {
		this.pencent = pencent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
