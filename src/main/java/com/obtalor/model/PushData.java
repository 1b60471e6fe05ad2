/*
 * Plain data holder for one push, filled through setters and read back through getters by the code
 * that shows it. It does no checking of its own: strings that are never set stay null, and
 * pushOpenType stays 0, which is none of the three open types listed below.
 */
package com.obtalor.model;

/**
 * One stored local push: its texts, link, icon and how a tap opens it (see
 * PushUtil.showNotification).
 */
public class PushData {
	private String pushDateType;
	private String pushTitle;
	private String pushContent;
	/**
	 * Its meaning depends on pushOpenType, so a change to one must be matched in the other.
	 */
	private String pushUrl;
	private String pushIcon;
	// 1 打开应用, 2 浏览器打开pushUrl, 3 打开应用并带上params=pushUrl
	private int pushOpenType;

	public void setPushDateType(String pushDateType) {
		this.pushDateType = pushDateType;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public void setPushIcon(String pushIcon) {
		this.pushIcon = pushIcon;
	}

	public int getPushOpenType() {
		return pushOpenType;
	}

	public void setPushOpenType(int pushOpenType) {
		this.pushOpenType = pushOpenType;
	}
}
