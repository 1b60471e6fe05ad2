/*
 * Fixed integer status codes plus an abstract callback that subclasses implement to receive a
 * status, a message and a content string.
 */
package com.telrelix.PaymentSdkV2.Logic;

public abstract class PaymentCallback {
	public final static int SUCCESS = 100;// 支付成功码
	public final static int FAIL = 101;// 支付失败码
	public final static int CANCEL = 102;// 支付取消码
	//客户要扩展的码请从这个值开始
	public final static int CUSTOM = 103;// 自定义码

	public abstract void onCallback(int status, String msg, String content);
}
