/*
 * Holds a daily sign-in entry made of an icon, an award string and a sign-in count, with plain
 * getters and setters and no validation; signTimes starts at 0.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**每日签到*/
public class NewYearSignIn {
	private String signIcon;
	private String signAward;
	private int signTimes;
	
	public String getSignIcon() {
		return signIcon;
	}
	public void setSignIcon(String signIcon) {
		this.signIcon = signIcon;
	}
	public String getSignAward() {
		return signAward;
	}
	public int getSignTimes() {
		return signTimes;
	}
	public void setSignAward(String signAward) {
		this.signAward = signAward;
	}
	public void setSignTimes(int signTimes) {
		this.signTimes = signTimes;
	}
	
}
