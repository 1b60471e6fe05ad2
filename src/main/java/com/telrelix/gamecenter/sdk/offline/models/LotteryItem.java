/*
 * One prize on the slot-machine reel, filled through setters from the lottery XML config; of its
 * fields only amount is changed again, for each win.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**老虎机转轮上的奖品*/
public class LotteryItem {
	/**
	 * The id that a LotteryNumber reward string names before its underscore.
	 */
	private int id;
	private int type;
	private String name;
	/**
	 * A class-path path such as "assets/lottery/xx.png", as LotteryXmlConfigUtil builds it.
	 */
	private String icon;
	/**
	 * Not in the XML: LotteryBiz sets it to the amount won before the item is shown.
	 */
	private int amount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}

}
