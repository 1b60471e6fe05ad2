/*
 * Keeps the key bytes from construction; each encrypt builds a fresh key and cipher, so the
 * instance holds no cipher state between calls.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the given key; the first 8 bytes of the key's UTF-8 form are the
 * DES key. The result is Base64 text on one line.
 */
public class DES {
	private byte[] key;

	public DES(String key) {
		try {
			// UTF-8 is a charset every Java runtime must have.
			this.key = key.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			this.key = key.getBytes();
		}
	}

	public String encrypt(String str) throws Exception {
		// A key under 8 bytes makes DESKeySpec throw, and the exception reaches the caller.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
