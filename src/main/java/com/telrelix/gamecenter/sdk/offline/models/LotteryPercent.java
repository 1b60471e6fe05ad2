/*
 * Plain holder of a type, a same count and a pencent value, exposed only through getters and
 * setters, with nothing validating the values.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**老虎机概率*/
public class LotteryPercent {
	
	private int type;
	private int same;
	private int pencent;
	
	public int getSame() {
		return same;
	}
	public void setSame(int same) {
		this.same = same;
	}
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
