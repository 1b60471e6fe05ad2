/*
 * Holds an exchangeable prop: its icon, plus consume and award values kept as raw strings, which
 * the field comments mark as JSON. Nothing in this class parses or checks them.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/*** 兑换道具 */
public class NewYearProp {
	private String propIcon;// jpg
	private String propConsume;// json
	private String propAward;// json

	public String getPropIcon() {
		return propIcon;
	}

	public void setPropIcon(String propIcon) {
		this.propIcon = propIcon;
	}

	public String getPropConsume() {
		return propConsume;
	}

	public void setPropConsume(String propConsume) {
		this.propConsume = propConsume;
	}

	public String getPropAward() {
		return propAward;
	}

	public void setPropAward(String propAward) {
		this.propAward = propAward;
	}

}
