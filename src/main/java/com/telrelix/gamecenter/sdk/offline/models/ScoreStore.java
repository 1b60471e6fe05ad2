/*
 * One exchange entry of the points store, filled through setters from its XML config; the class
 * only carries the values and checks none of them.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**积分商城兑换项（assets/store/config.xml）*/
public class ScoreStore {

	/**
	 * imageType picks the pictures draw_store_icon<imageType>.png and draw_store_name<imageType>.png;
	 * money is shown with "00" appended; cmd is the SMS text sent for the exchange.
	 */
	private int imageType;
	/**
	 * Shown with "00" after it, so 5 reads as 500.
	 */
	private int money;
	private String name;
	/**
	 * Kept as the config's text; nothing here parses it.
	 */
	private String reward;
	private String cmd;

	public int getImageType() {
		return imageType;
	}
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

}
