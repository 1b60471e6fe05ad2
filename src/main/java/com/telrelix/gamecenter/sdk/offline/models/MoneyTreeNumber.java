/*
 * Plain holder for a percent, a times count and a charge kept as a String, exposed only through
 * getters and setters, with no checks or conversion.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**摇钱树中的数据*/
public class MoneyTreeNumber {
	private int percent;
	private int times;
	private String charge;
	
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}

}
