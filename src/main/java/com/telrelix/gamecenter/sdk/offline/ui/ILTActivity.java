/*
 * Hooks that LTActivity calls, in order, from onCreate to build a screen.
 */
package com.telrelix.gamecenter.sdk.offline.ui;

public interface ILTActivity {

	public void setWindowsFeature();

	public void loadResource();

	public void setupWidgets();

}
