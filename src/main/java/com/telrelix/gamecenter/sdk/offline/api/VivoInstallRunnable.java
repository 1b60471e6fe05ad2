/*
 * Runnable that chooses between installing and downloading the game-center app. It reads the saved
 * URL under "com.vivo.game", finds the matching file in PathConfig.PATH_DOWNLOAD_APP, and offers
 * installation if the file parses as a package. Otherwise it clears the saved URL and offers a
 * download through DownloadConfirmListener, whose DownloadThread saves a fresh URL.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;

import java.io.File;

class VivoInstallRunnable implements Runnable {


    private final Activity context;

    VivoInstallRunnable(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        final String url = SdkAPI.getConfig("com.vivo.game");
        if (!TextUtils.isEmpty(url)) {
            File file = new File(PathConfig.PATH_DOWNLOAD_APP, FileUtil.getFileNameFromDownloadUrl(url));
            if (file.exists()) {
                // 已下载的安装包有效时直接提示安装
                PackageManager pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                // An archive that does not parse gives a null pInfo, and a version code of 0 is
                // also refused; both fall through to the download path.
                if (pInfo != null && pInfo.versionCode > 0) {
                    ConfirmInfoDialog dialog = new ConfirmInfoDialog(context,
                            "vivo官方游戏中心已下载完成，是否立即安装？");
                    dialog.setOnResultListener(new InstallConfirmListener(this,context,file));
                    dialog.show();
                    // Returning here skips the reset below, so the saved URL stays for the next
                    // run.
                    return;
                }
            }
        }

        // 清除下载记录
        SdkAPI.saveConfig("com.vivo.game","");
        ConfirmInfoDialog dialog = new ConfirmInfoDialog(context,
                "安装vivo官方游戏中心，更多免费礼包等你拿！确定立即下载安装？");
        dialog.setOnResultListener(new DownloadConfirmListener(this,context));
        dialog.show();
    }

}
