/*
 * Asynchronous single-file download. The work runs on a new thread through the blocking
 * SynFileDownloader. The result is posted back through a main-looper Handler, so listener methods
 * may touch UI.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.os.Handler;
import android.os.Looper;

import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SynFileDownloader;

import java.io.File;

/**
 * Downloads one file on its own thread and reports to an IDownLoadListener on the main thread.
 * The target path is either a directory, into which the file keeps the name from the URL, or a
 * full file path.
 */
public class FileDownLoader {
	private static FileDownLoader instance = null;

	private FileDownLoader() {
	}

	public static FileDownLoader getInstance() {
		if (instance == null) {
			instance = new FileDownLoader();
		}
		return instance;
	}

	public void download(final String url, String path, final IDownLoadListener listener) {
		File target = new File(path);
		// A path whose last part has no "." (or an existing directory) is a directory.
		if (target.isDirectory() || !target.getName().contains(".")) {
			target = new File(target, FileUtil.getFileNameFromDownloadUrl(url));
		}
		final File file = target;
		// Bound to the main looper rather than the caller's, so download may be called from any
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				FileUtil.sureDirExists(file.getParent());
				// Deletes any old copy first, so a file present after the download means this
				// download wrote it.
				file.delete();
				// The parent path is passed with a trailing "/" and the file name separately.
				new SynFileDownloader(file.getName(), url, file.getParent() + "/").download();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Success is judged only by the file existing; neither size nor checksum
						// is checked.
						if (file.exists()) {
							listener.loadSuccess(file.getAbsolutePath());
						} else {
							listener.loadFailed("download failed: " + url);
						}
					}
				});
			}
		}.start();
	}
}
