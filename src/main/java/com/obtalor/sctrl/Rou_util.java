/*
 * Gives the local-hour check that gates when pushes may be shown.
 */
package com.obtalor.sctrl;

import java.util.Calendar;

public class Rou_util {
	// 允许打扰用户的时段 [8点, 22点)
	private static final int START_HOUR = 8;
	private static final int END_HOUR = 22;

	/**
	 * Whether the local time lies in the window in which the player may be shown a push.
	 */
	public static boolean isBestTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Half-open range on the device's local hour: 21:59 passes, while 22:00 and 7:59 do not.
		return hour >= START_HOUR && hour < END_HOUR;
	}
}
