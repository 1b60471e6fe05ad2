/*
 * Manages the per-app directory that holds unpacked web pages. getWebPage unzips an already
 * downloaded archive, named after the file part of its download URL, into that directory and then
 * deletes the archive. The path is built from the package name and Constants.PATH_WEB_PAGE, and
 * Utils uses the same path for its own unzipping.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import java.io.File;

/**
 * <p>
 * FileName:WebPageDownLoader.java
 * <br/>
 * Description:网页下载类
 */
public class WebPageDownLoader {

    /**
     * 将已下载的网页zip解压到缓存目录并删除zip。主要用于提供js/html特效的支持
     *
     * @param mContext
     * @param url
     * @return
     */
    public static boolean getWebPage(Context mContext, String url) {

        String cachePath = getWebPagePath(mContext);
        FileUtil.sureDirExists(cachePath);

        String webUrl = FileUtil.getFileNameFromDownloadUrl(url);

        String cur = cachePath + webUrl;
        File curPathFile = new File(cur);

        // Returns false, and unzips nothing, when the archive is not already in the directory.
        if (curPathFile.exists()) {
            FileUtil.Unzip(cur, cachePath);
            delZip(mContext, url);
            return true;
        }

        return false;
    }

    public static String getWebPagePath(Context mContext) {
        String cachePath = Constants.PATH_WEB_PAGE;

        // Package "pkg.name" with PATH_WEB_PAGE "web/" gives "/data/data/pkg.name/web/". Callers
        // append file names directly, so the constant's own trailing separator is what keeps them
        // inside the directory.
        cachePath = "/data/data/" + mContext.getPackageName() + "/" + cachePath;
        return cachePath;
    }

    /**
     * 移除缓存zip文件
     *
     * @param mContext
     * @param url
     */
    private static void delZip(Context mContext, String url) {

        // Rebuilds the same archive path that getWebPage used from the URL.
        String cachePath = getWebPagePath(mContext);
        FileUtil.sureDirExists(cachePath);

        String webUrl = FileUtil.getFileNameFromDownloadUrl(url);

        String cur = cachePath + webUrl;
        File curPathFile = new File(cur);

        if (curPathFile.exists()) {
            curPathFile.delete();
        }
    }
}
