package com.telrelix.gamecenter.sdk.offline.models;

/**
 * 协议头定义
 */
public class ProtocolHead {
	/**
	 * 协议返回状态码
	 */
	public int status = -10000;

	/**
	 * 服务器端提示信息
	 */
	public String msg;
}
