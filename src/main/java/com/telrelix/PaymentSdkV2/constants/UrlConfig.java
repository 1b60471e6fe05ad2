/*
 * Holds three fixed plain-HTTP endpoint addresses as compile-time constants, one of them on port
 * 8100.
 */
package com.telrelix.PaymentSdkV2.constants;

public class UrlConfig {

	public static final String URL_INIT_RECHARGE = "http://accounts.pay.example:8100/Apporder/initRecharge";
	
	public static final String URL_MM2CHANNEL = "http://data.pay.example/sp/mm2channel.php";
	
	public static final String URL_APP_ORDER = "http://data.pay.example/sp/app_order.php";
	
}
