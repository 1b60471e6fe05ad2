/*
 * Listener for the download prompt: confirming starts a DownloadThread for the stored activity,
 * and cancelling does nothing.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;

import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;

class DownloadConfirmListener implements ConfirmInfoDialog.OnResultListener {

	final VivoInstallRunnable outer;
	private final Activity context;
	DownloadConfirmListener(VivoInstallRunnable o, Activity context) {
		outer = o;
		this.context = context;
	}

	@Override
	public void onConfirm() {
		new DownloadThread(this, context).start();
	}

	@Override
	public void onCancel() {
	}

}
