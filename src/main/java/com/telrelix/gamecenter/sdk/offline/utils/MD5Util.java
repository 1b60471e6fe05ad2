/*
 * Computes MD5 digests of a string or of a file's bytes; both public methods take a fresh
 * MessageDigest from getDigest and render the result through toHex.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

	private static MessageDigest getDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes two lower-case hex digits per byte, high nibble first; masking with 0xf after the
	 * shift drops the sign extension of negative bytes, so byte 0xA5 gives "a5".
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5String(String s) {
		try {
			return toHex(getDigest().digest(s.getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5 of a file's content.
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = getDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks so a large file is never held in memory whole; the finally
			// closes the stream even when a read throws.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}
}
