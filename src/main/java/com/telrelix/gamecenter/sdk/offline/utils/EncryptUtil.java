/*
 * String helpers. encrypt passes the text through DES with a fixed key and returns null if that
 * throws. passport_key XORs each character with the characters of an MD5 digest of the key,
 * cycling through the digest. passport_decrypt Base64-decodes the input and removes every
 * occurrence of the MD5 digest of account.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Base64;

public class EncryptUtil {

	public static String encrypt(String str) {
		String key = "YOUR_DES_KEY";
		DES desObj = new DES(key);
		String result = null;
		try {
			result = desObj.encrypt(str);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * @param str
	 *            加解密的字符串
	 * @param encrypt_key
	 *            密钥
	 * @return 加密后字符串
	 */

	public static String passport_key(String str, String encrypt_key) {

		encrypt_key = MD5Util.getMD5String(encrypt_key);
		int ctr = 0;
		String tmp = "";
		for (int i = 0; i < str.length(); i++) {
			// This wraps the index back to 0 so the digest repeats; with a 32-character digest,
			// input character 32 uses digest character 0. XOR undoes itself, so running twice with
			// the same key returns the input.
			ctr = ctr == encrypt_key.length() ? 0 : ctr;
			tmp += (char) (str.charAt(i) ^ encrypt_key.charAt(ctr));
			ctr++;
		}

		return tmp;
	}

	/**
	 * 传入待解密的字符串
	 * 
	 * @param string
	 *            待解密的字符串
	 * @param account
	 *            用于生成密钥的字符串
	 * @return 解密后的字符串
	 */
	public static String passport_decrypt(String string, String account) {

		// The decoded bytes become text in the platform default charset.
		String newString = new String(Base64.decode(string, Base64.DEFAULT));
		String key = MD5Util.getMD5String(account);
		newString.substring(key.length());
		// Every occurrence of the digest is removed, wherever it appears, not just a leading one.
		String rtrString = newString.replaceAll(key, "");

		return rtrString;
	}

}
