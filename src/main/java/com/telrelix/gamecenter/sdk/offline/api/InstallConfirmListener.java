/*
 * Listener created by VivoInstallRunnable for an already downloaded package. Confirming passes the
 * stored activity and APK file to SysCaller.callInstall, and cancelling does nothing, leaving the
 * file where it is.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;

import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

import java.io.File;

class InstallConfirmListener implements ConfirmInfoDialog.OnResultListener {

	final VivoInstallRunnable outer;
	
	private final Activity context;
	private final File file;
	InstallConfirmListener(VivoInstallRunnable o, Activity context, File file) {
		outer = o;
		this.context = context;
		this.file = file;
	}

	@Override
	public void onConfirm() {
		SysCaller.callInstall(context, file);
	}

	@Override
	public void onCancel() {
	}

}
