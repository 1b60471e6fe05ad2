/*
 * Downloads one URL to saveDir plus fileName on the calling thread, blocking until the body is
 * written; on any failure it logs, deletes the target file and returns normally, so callers must
 * check for the file themselves.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous download of one file to saveDir + fileName (saveDir ends with "/"). Errors are
 * logged, and a partly written file is deleted.
 */
public class SynFileDownloader {
	private String fileName;
	private String url;
	private String saveDir;

	public SynFileDownloader(String fileName, String url, String saveDir) {
		this.fileName = fileName;
		this.url = url;
		this.saveDir = saveDir;
	}

	public void download() {
		File file = new File(saveDir + fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Gives up after 10 s to connect, or after 20 s without data on a read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed and cleared here so the catch closes the stream again only when the copy
			// failed midway.
			out.close();
			out = null;
		} catch (Exception e) {
			Log.printStackTrace(e);
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {
				}
			}
			file.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
