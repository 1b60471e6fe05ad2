/*
 * Groups public string constants, each equal to its own field name, so every caller shares one
 * spelling of these identifiers.
 */
package com.telrelix.PaymentSdkV2.Logic;

public class PaymentKey {

	public final static String OPERATOR = "OPERATOR";//运营商标识
	public final static String GAME_NAME = "GAME_NAME";//游戏名称
	public final static String GAME_ID = "GAME_ID";//游戏id
	public final static String PLAT_TYPE = "PLAT_TYPE";//平台类型
	public final static String CHANNEL_ID = "CHANNEL_ID";//运营编号
	public final static String CHARGE_POINT = "CHARGE_POINT";//计费点
	public final static String YUNWEI_UID = "YUNWEI_UID";//uid
}
