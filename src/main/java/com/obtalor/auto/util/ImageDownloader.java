/*
 * Returns a bitmap for an image URL, keeping a file cache under ".joym/<package>/app/icon/" on
 * external storage when an SD card is present, or in the app's data directory otherwise. A cached
 * file that decodes is returned directly. A missing or undecodable file is downloaded
 * synchronously with SynFileDownloader and decoded again, so the call blocks on the network and
 * must not run on the main thread.
 */
package com.obtalor.auto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.telrelix.gamecenter.sdk.offline.utils.SynFileDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;

public class ImageDownloader {

    private Context mContext = null;

    public ImageDownloader(Context context) {
        mContext = context;
    }

    /**
     * 根据url获取本地缓存图片,不存在或无法解码时同步下载后再读取
     *
     * @param url
     * @return 图片,失败时为 null
     */
    public Bitmap getPic(String url) {
        Bitmap bitmap = null;
        try {

            // A URL without any "." returns null before any disk or network access.
            if (!url.contains(".")) {
                return null;
            }
            String cusAvatarPath = ".joym/" + mContext.getPackageName() + "/app/icon/";
            if (Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory().
                        getPath() + "/" + cusAvatarPath;
            } else {
                cusAvatarPath = "/data/data/" + mContext.getPackageName() + "/" + cusAvatarPath;
            }
            FileUtil.sureDirExists(cusAvatarPath);
            // The cache file is named after the URL's last path segment, so two URLs ending in the
            // same name share one cache file. A URL ending in "/" yields a null name, which
            // becomes "null" in the path.
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(url);
            String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            SynFileDownloader batchfile = null;
            if (cusAvatarFile.exists()) {
                bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
                if (bitmap == null) {
                    // The undecodable copy is removed before downloading again, so the new
                    // download does not mix with the old bytes.
                    cusAvatarFile.delete();
                    batchfile = new SynFileDownloader(cusAvatarFileName, url, cusAvatarPath);
                    batchfile.download();
                    // This line is logged whenever download() returns without throwing; the decode
                    // that follows can still produce null.
                    Log.i("HttpClientUtil", "download " + cusAvatarFileName + " success");
                    bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
                }
            } else {
                batchfile = new SynFileDownloader(cusAvatarFileName, url, cusAvatarPath);
                batchfile.download();
                Log.i("HttpClientUtil", "download " + cusAvatarFileName + " success");
                bitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
            }
        } catch (Exception e) {
            // Any exception, including a download failure, gives a null result.
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }
}
