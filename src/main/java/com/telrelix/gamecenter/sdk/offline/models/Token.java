/*
 * Holds a token value together with its expiry time, with no logic.
 */
package com.telrelix.gamecenter.sdk.offline.models;

public class Token {
	/**
	 * 令牌值
	 */
	public String value;

	/**
	 * 有效时间
	 */
	public long expiredTime;
}
