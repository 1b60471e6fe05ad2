/*
 * Each start command runs one clean synchronously on the main thread, then calls stopSelf with
 * that startId, so a newer start that is still pending keeps the service running. Nothing is kept
 * between starts.
 */
package com.telrelix.gamecenter.sdk.offline.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.List;

/**
 * Frees memory: ends the background processes of the non-system apps other than this one, then
 * stops itself. Started by MemoryCleanBiz when free memory is low.
 */
public class MemoryCleanService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		clean();
		stopSelf(startId);
		// If the process dies, the system does not restart the service to clean again.
		return START_NOT_STICKY;
	}

	private void clean() {
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = getPackageManager();
			List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			// getRunningAppProcesses can return null; then there is nothing to end.
			if (infos == null) {
				return;
			}
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.pkgList == null) {
					continue;
				}
				for (String pkg : info.pkgList) {
					if (pkg.equals(getPackageName())) {
						continue;
					}
					try {
						ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
						// Apps carrying the system flag are left running.
						if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							am.killBackgroundProcesses(pkg);
							Log.i("MemoryClean", "kill " + pkg);
						}
					} catch (PackageManager.NameNotFoundException e) {
						Log.printStackTrace(e);
					}
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
}
