/*
 * Counts calendar days between two instants. Each instant becomes a local day number, and the two
 * numbers are subtracted.
 */
package com.obtalor.sctrl.utils;

import java.util.Calendar;

public class DataUtil {

	/**
	 * Calendar days from today to the given time, in local time: 0 for today, -1 for yesterday,
	 * 1 for tomorrow.
	 */
	public static int subCurDay(long timeMillis) {
		return (int) (dayNumber(timeMillis) - dayNumber(System.currentTimeMillis()));
	}

	private static long dayNumber(long timeMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		// Adds the zone and daylight offsets in force at that instant, so days break at local
		// midnight. For example, 02:00 in UTC+8 is 18:00 UTC of the day before, and the 8 hours
		// move it into the correct day.
		long local = timeMillis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		// floorDiv keeps instants before the epoch on the correct day; a plain / would round -1 ms
		// up to day 0.
		return Math.floorDiv(local, 24L * 60 * 60 * 1000);
	}
}
