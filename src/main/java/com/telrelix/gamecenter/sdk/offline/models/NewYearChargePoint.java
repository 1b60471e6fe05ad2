/*
 * Plain holder of a charge point string and its icon, with only getters and setters and no
 * validation or parsing of either value.
 */
package com.telrelix.gamecenter.sdk.offline.models;

public class NewYearChargePoint {
	private String chargePoint;
	private String chargeIcon;
	
	public String getChargeIcon() {
		return chargeIcon;
	}
	public String getChargePoint() {
		return chargePoint;
	}
	public void setChargeIcon(String chargeIcon) {
		this.chargeIcon = chargeIcon;
	}
	public void setChargePoint(String chargePoint) {
		this.chargePoint = chargePoint;
	}

}
