/*
 * Starts app downloads for a DownloadModel and reports them with status-bar notifications.
 * addDownloadTask takes one of three routes: open the store page, install a package already on
 * disk, or run DownloadManager on a new thread with a CusDownloadListener keyed by package name.
 * The listener callbacks drive the notifications: onStart posts one, onDownloading updates a
 * cached one at most once a second, and onFinish installs or deletes the file, then posts a final
 * notification that opens NotificationActivity. All three share model.id, so each replaces the one
 * before it.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.download.DownloadLinstener;
import com.telrelix.gamecenter.sdk.offline.download.DownloadManager;
import com.telrelix.gamecenter.sdk.offline.download.DownloadRecord;
import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;
import com.telrelix.gamecenter.sdk.offline.ui.NotificationActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class DownloadNotificationManager {
    /**
     * These are the return values of addDownloadTask, one for each route it can take.
     */
    public static final int RESULT_CODE_DOWNLOAD_LOCAL = 1;
    public static final int RESULT_CODE_DOWNLOAD_GOOGLE = 2;
    public static final int RESULT_CODE_INSTALL = 3;
    public static final int RESULT_CODE_DOWNLOADING = 4;
    private static DownloadNotificationManager instance;
    private NotificationManager nm;
    private DecimalFormat formatter;
    private Context mContext = null;
    /**
     * Listeners are registered by their constructor and never removed here, so a later download of
     * the same package reuses the first listener and its model.
     */
    private HashMap<String, CusDownloadListener> listeners = new HashMap<String, DownloadNotificationManager.CusDownloadListener>();
    /**
     * Caches the progress notification per id so updates edit one object; finishNotification drops
     * the entry.
     */
    private SparseArray<Notification> nfs = new SparseArray<Notification>();

    private DownloadNotificationManager(Context ctx) {
        this.nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mContext = ctx;
        this.formatter = new DecimalFormat("0.0#%");
    }

    /**
     * ctx is used only on the first call; later callers get the instance built with the first
     * context.
     */
    public static DownloadNotificationManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadNotificationManager(ctx);
        }
        return instance;
    }

    /**
     * Opens Google Play, installs an already downloaded file, or starts a background download.
     *
     * @param model
     * @return one of the RESULT_CODE_* values
     */
    public int addDownloadTask(final DownloadModel model) {
        // The store route needs all three conditions; if any fails, control falls through to the
        // local file and download path.
        if (model.downloadType == 1 && Tools.isGooglePlayUrl(model.googlePlayDownloadUrl) && Tools.hasGooglePlay()) {
            // Open GooglePlay for download
            Tools.openGooglePlay(mContext, model.googlePlayDownloadUrl);
            return RESULT_CODE_DOWNLOAD_GOOGLE;// Open GooglePlay
        } else {

            try {
                // The file name comes from downUrl, so the same URL always maps to the same file
                // in PATH_DOWNLOAD_APP.
                File file = new File(PathConfig.PATH_DOWNLOAD_APP, FileUtil.getFileNameFromDownloadUrl(model.downUrl));
                if (file.exists()) {
                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo pInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    // getPackageArchiveInfo returns null for an unparseable file. The resulting
                    // exception is caught below, and the code goes on to download again.
                    if (pInfo.versionCode > 0) {
                        SysCaller.callInstall(mContext, file);
                        return RESULT_CODE_INSTALL;// install
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            final DownloadManager manager = DownloadManager.getInstance(mContext);
            // A URL that is already downloading returns early, so no second task starts for it.
            if (manager.getIsDownloading(model.downUrl)) {
                return RESULT_CODE_DOWNLOADING;//正在下载
            }
            // Because the download runs on its own thread, RESULT_CODE_DOWNLOAD_LOCAL is returned
            // at once, before the download has begun.
            new Thread() {
                @Override
                public void run() {
                    manager.startDownloadTask(model.downUrl, PathConfig.PATH_DOWNLOAD_APP, getListener(model));
                }

            }.start();

        }
        return RESULT_CODE_DOWNLOAD_LOCAL;
    }

    private DownloadLinstener getListener(DownloadModel model) {
        if (listeners.containsKey(model.pkgname)) {
            return listeners.get(model.pkgname);
        }
        return new CusDownloadListener(model);
    }

    private class CusDownloadListener implements DownloadLinstener {
        private DownloadModel model = null;
        private long lastUpdateTime = 0;

        public CusDownloadListener(DownloadModel model) {
            this.model = model;
            listeners.put(model.pkgname, this);
        }

        @Override
        public void onStart() {
            showDownloadNotification(model.id);
        }

        @Override
        public void onFinish() {
            File file = new File(PathConfig.PATH_DOWNLOAD_APP, FileUtil.getFileNameFromDownloadUrl(model.downUrl));
            if (file != null && file.exists()) {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                // A parseable archive is installed; anything else is deleted. The final
                // notification is posted either way, even after the file is deleted.
                if (info != null && info.versionCode > 0) {
                    SysCaller.callInstall(mContext, file.getAbsolutePath());
                } else {
                    // 删除下载失败的文件
                    file.delete();
                }
            }
            finishNotification(model.id, model.pkgname, file.getAbsolutePath());
        }

        @Override
        public void onCancel() {
            // This removes only the visible notification; the entry in nfs stays.
            nm.cancel(model.id);
            Log.d("debug", "cancel");
        }

        @Override
        public void onPause() {
            Log.d("debug", "pause");
        }

        @Override
        public void onError(String msg) {
            Log.d("debug", "error");
        }

        @Override
        public void onDownloading(DownloadRecord record) {
            // Throttled to one update per second. For example, 1048576 of 4194304 bytes gives
            // 0.25, which the "0.0#%" pattern formats as "25.0%".
            if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
                float valNum = 1f * record.downloadSize / record.fileSize;
                String str = formatter.format(valNum);
                updateNotification(model.id, str);
                lastUpdateTime = System.currentTimeMillis();
                Log.d("debug", str);
            }
        }
    }

    /**
     * <pre>
     * 开始下载
     * </pre>
     *
     * @param id
     */
    private void showDownloadNotification(int id) {
        String title = Res.getString(mContext, "lab_download_notic_tittle");
        Notification notification = new Notification(android.R.drawable.stat_sys_download, "开始下载 0%", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.tickerText = title + "下载开始";
        Intent intent = new Intent();
        // The request code is 0 and the intent is empty; the first progress notification in
        // updateNotification creates its PendingIntent the same way.
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(mContext, title + "下载开始", "当前进度 0%", pintent);
        nm.notify(id, notification);
    }

    /**
     * <pre>
     * 更新下载进度
     * </pre>
     *
     * @param id
     * @param progress
     */
    private void updateNotification(int id, String progress) {
        // The first update builds and caches the notification; later updates only change its text
        // and re-post it under the same id.
        Notification notification = nfs.get(id);
        String title = Res.getString(mContext, "lab_download_notic_tittle");
        if (notification == null) {
            notification = new Notification(android.R.drawable.stat_sys_download, "下载", System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = title + "正在下载";
            Intent intent = new Intent();
            PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(mContext, title + "正在下载", "当前进度 : " + progress, pintent);
            nfs.put(id, notification);
        } else {
            notification.setLatestEventInfo(mContext, title + "正在下载", "当前进度 : " + progress, notification.contentIntent);
        }
        nm.notify(id, notification);
    }

    /**
     * <pre>
     * 完成下载
     * </pre>
     *
     * @param id
     * @param pkgname
     * @param path
     */
    private void finishNotification(int id, String pkgname, String path) {
        // Dropping the cache entry makes the next download with this id build a fresh progress
        // notification.
        nfs.remove(id);

        String title = Res.getString(mContext, "lab_download_notic_tittle");
        Notification nf = new Notification(android.R.drawable.stat_sys_download_done, title + "下载结束", System.currentTimeMillis());
        nf.flags |= Notification.FLAG_SHOW_LIGHTS;
        nf.tickerText = title + "下载结束";
        Intent intent = new Intent(mContext, NotificationActivity.class);
        Bundle b = new Bundle();
        b.putString("action", "install");
        b.putString("path", path);
        b.putString("package", pkgname);
        b.putInt("id", id);
        intent.putExtras(b);
        // Using id as the request code keeps each finished download's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another download's extras.
        PendingIntent pintent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nf.setLatestEventInfo(mContext, title + "下载结束", "是否立即安装", pintent);
        nm.notify(id, nf);
    }
}
