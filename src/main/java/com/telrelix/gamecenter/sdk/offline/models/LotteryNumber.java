/*
 * Gives the fixed result, price and fallback charge point of one numbered slot-machine draw. Every
 * field is set through setters, and the strings are kept unsplit for the caller to take apart.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**老虎机第几次抽奖的固定结果、价格和计费点*/
public class LotteryNumber {
	/**
	 * The draw number this row describes.
	 */
	private int times;
	/**
	 * "id_x": for a three-of-a-kind row the part before "_" is the item id shown.
	 */
	private String reward;
	/**
	 * "type_count": type 1 costs diamonds, any other type gold.
	 */
	private String price;
	/**
	 * 0 all different, 2 two the same, 3 three the same.
	 */
	private int same;
	/**
	 * A JSON string with the charge point ("chargeId") used when the player cannot pay.
	 */
	private String charge;

	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	/**
	 * Returned unsplit: "1_20" costs 20 diamonds, "2_500" costs 500 gold.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getSame() {
		return same;
	}
	public void setSame(int same) {
		this.same = same;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}

}
