/*
 * Holds process-wide mutable static fields: two strings that start as null and integer counters
 * that all start at zero. Every reader and writer shares one copy of each value.
 */
package com.telrelix.PaymentSdkV2.constants;

public class Constants {
	
	public static String logjson;
	public static String DATATIME;

	//获得今日不同方式充值的金额
	public static int todayPrice = 0;
	//获得今日不同方式充值的次数
	public static int todaynumber = 0;
	
	//获得历史不用方式充值的金额
	public static int totalPrice = 0;
	//获得历史不用方式充值的次数
	public static int totalnumber = 0;
	
	
	public static int curOpen = 0;
	
	public static int curchargeprice;
	public static int curTodayprice;
	public static int curNumber;
	public static int curMonthprice;
	public static int curMonth;
	public static int curToday;
	
	public static int curLogToday;
	public static int curLogMonth;
	public static int curLogTodayprice;
	public static int curLogMonthprice;
	public static int curLogNumber;
	
	
	
	
	
	
}
