/*
 * Keeps a local file cache of images and other files fetched by URL. Each method turns a URL into
 * a file name with FileUtil.getFileNameFromDownloadUrl and places it in a directory. That
 * directory is under external storage when Tools.hasSdCard is true, or under /data/data/<package>/
 * otherwise. The method then checks, decodes, downloads or deletes that file. Downloads go through
 * SynFileDownloader, and the file is then decoded from the same path it was written to.
 * Avatar-style pictures live under Constants.PATH_APP_ICON and ad pictures under
 * Constants.PATH_AD_PIC, while isHasFile and the one-argument downloadFile use the adPicPath
 * field. Most methods log exceptions and return null, false or an empty string; delPic has no
 * catch.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import java.io.File;

/**
 * 
 * @ClassName: ImageDownloader
 * @Description: 从网上下载图片并缓存到本地的类
 */
public class ImageDownloader {

	private Context mContext = null;
	/**
	 * Base directory for isHasFile and the one-argument downloadFile, starting as
	 * Constants.PATH_CONFIG. getAdPic and delPic declare a local of the same name set to
	 * PATH_AD_PIC, which hides this field inside them.
	 */
	private String adPicPath = Constants.PATH_CONFIG;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * @Title: getPic
	 * @Description: 根据文件的url获取图片方法 获取头像的方法定义
	 * @param avaPath
	 * @return
	 */
	public Bitmap getPic(String avaPath) {
		Bitmap rtnBitmap = null;
		try {
			// A URL without any dot is treated as having no file name and yields null without
			// touching disk or network. A null avaPath throws here and is caught, which also
			// yields null.
			if (!avaPath.contains(".")) {
				return rtnBitmap;
			}
			// 指定文件存放路径，优先在sdcard上
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName() + "/"
						+ cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(avaPath);
			// The name is appended with no separator, so the directory constant must end in one
			// for the file to sit inside the directory. The same rule holds in every method below.
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			// 如果图片存在在本地存在的话,那么就去获取这张图片
			if (cusAvatarFile.exists()) {
				rtnBitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
				// A cached file that decodes to null is treated as corrupt: it is removed, fetched
				// again and decoded once more. If that second decode also fails, null is returned.
				if (rtnBitmap == null) {
					cusAvatarFile.delete();
					SynFileDownloader cusAvatarFileDownloader = new SynFileDownloader(
							cusAvatarFileName, avaPath, cusAvatarPath);
					cusAvatarFileDownloader.download();
					Log.i("HttpClientUtil", "download " + cusAvatarFileName
							+ " success");
					rtnBitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
				}
			} else {
				SynFileDownloader cusAvatarFileDownloader = new SynFileDownloader(
						cusAvatarFileName, avaPath, cusAvatarPath);
				cusAvatarFileDownloader.download();
				Log.i("HttpClientUtil", "download " + cusAvatarFileName
						+ " success");
				// decodeFile gives null if the download left no readable image, and that null is
				// what the caller receives.
				rtnBitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
			}

		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return rtnBitmap;
	}

	/**
	 * Reports only whether the cached file exists under PATH_APP_ICON. It never downloads, though
	 * it does create the directory as a side effect.
	 */
	public boolean hasPic(String picPath) {
		try {
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName() + "/"
						+ cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(picPath);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			// 图片在本地存在
			if (cusAvatarFile.exists()) {
				return true;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return false;

	}

	/**
	 * Returns the full cached path when the file exists. It returns an empty string when the file
	 * does not exist or when resolving the path fails.
	 */
	public String getPicPath(String picPath) {

		try {
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName() + "/"
						+ cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(picPath);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			// 图片在本地存在时返回其路径
			if (cusAvatarFile.exists()) {
				return cusAvatarFilePath;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Works like getPic under PATH_AD_PIC, but with no dot check and no retry. An existing file
	 * that fails to decode returns null and is left in place.
	 */
	public Bitmap getAdPic(String avaPath) {
		Bitmap rtnBitmap = null;
		try {
			// 指定文件存放路径，优先在sdcard上
			String adPicPath = Constants.PATH_AD_PIC;
			if (Tools.hasSdCard(mContext)) {
				adPicPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + adPicPath;
			} else {
				adPicPath = "/data/data/" + mContext.getPackageName() + "/"
						+ adPicPath;
			}
			FileUtil.sureDirExists(adPicPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(avaPath);
			String cusAvatarFilePath = adPicPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				rtnBitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
			} else {
				SynFileDownloader cusAvatarFileDownloader = new SynFileDownloader(
						cusAvatarFileName, avaPath, adPicPath);
				cusAvatarFileDownloader.download();
				rtnBitmap = BitmapFactory.decodeFile(cusAvatarFilePath);
			}

		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return rtnBitmap;
	}

	/**
	 * 检查文件是否已下载到本地
	 * 
	 * @param filePath
	 * @return
	 */
	public boolean isHasFile(String filePath) {
		try {
			// 指定文件存放路径，优先在sdcard上
			String picDirPath = adPicPath;
			if (Tools.hasSdCard(mContext)) {
				picDirPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + picDirPath;
			} else {
				picDirPath = "/data/data/" + mContext.getPackageName() + "/"
						+ picDirPath;
			}
			FileUtil.sureDirExists(picDirPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(filePath);
			String cusAvatarFilePath = picDirPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			// 文件在本地存在
			if (cusAvatarFile.exists()) {
				return true;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return false;
	}

	public void downloadFile(final String avaPath) {
		try {
			// The download runs on a new thread and the method returns at once. The catch only
			// covers starting the thread, so exceptions thrown inside run() are not logged here.
			new Thread() {
				@Override
				public void run() {
					// 指定文件存放路径，优先在sdcard上
					String picDirPath = adPicPath;
					if (Tools.hasSdCard(mContext)) {
						picDirPath = Environment.getExternalStorageDirectory()
								.getPath() + "/" + picDirPath;
					} else {
						picDirPath = "/data/data/" + mContext.getPackageName()
								+ "/" + picDirPath;
					}
					FileUtil.sureDirExists(picDirPath);
					String cusAvatarFileName = FileUtil
							.getFileNameFromDownloadUrl(avaPath);
					SynFileDownloader cusAvatarFileDownloader = new SynFileDownloader(
							cusAvatarFileName, avaPath, picDirPath);
					cusAvatarFileDownloader.download();
				}
			}.start();

		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Synchronous variant: picPath is used as the directory exactly as given, with no storage
	 * prefix, and the caller's thread waits until download() returns.
	 */
	public void downloadFile(String picPath, String avaPath) {
		try {
			FileUtil.sureDirExists(picPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(avaPath);
			SynFileDownloader cusAvatarFileDownloader = new SynFileDownloader(
					cusAvatarFileName, avaPath, picPath);
			cusAvatarFileDownloader.download();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * 
	 * @Title: delPic
	 * @Description: 根据文件的url删除本地缓存的图片
	 * @param avaPath
	 */
	public void delPic(String avaPath) {

		// 指定文件存放路径，优先在sdcard上
		String adPicPath = Constants.PATH_AD_PIC;
		if (Tools.hasSdCard(mContext)) {
			adPicPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + adPicPath;
		} else {
			adPicPath = "/data/data/" + mContext.getPackageName() + "/"
					+ adPicPath;
		}
		// delPic has no catch, so failures here or in the lookup below reach the caller. The
		// directory is created even when there is nothing to delete.
		FileUtil.sureDirExists(adPicPath);
		String cusAvatarFileName = FileUtil
				.getFileNameFromDownloadUrl(avaPath);
		String cusAvatarFilePath = adPicPath + cusAvatarFileName;
		File cusAvatarFile = new File(cusAvatarFilePath);
		// 图片在本地存在则删除
		if (cusAvatarFile.exists()) {
			cusAvatarFile.delete();
		}
	}
}
