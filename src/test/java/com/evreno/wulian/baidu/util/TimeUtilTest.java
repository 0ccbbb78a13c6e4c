/*
 * Calls TimeUtil.isInTimeScope with calendars set to an hour and minute of today, covering both a
 * range that wraps past midnight and one inside a single day.
 */
package com.evreno.wulian.baidu.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The do-not-disturb night scope (22:00 to 08:00) crosses midnight. */
public class TimeUtilTest {

	private static Calendar at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Seconds and milliseconds keep the current clock's values; only hour and minute are
		// controlled.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	@Test
	public void scopeAcrossMidnight() {
		assertTrue(TimeUtil.isInTimeScope(at(22, 0), 22, 0, 8, 0));
		assertTrue(TimeUtil.isInTimeScope(at(2, 30), 22, 0, 8, 0));
		// The start is inclusive and the end exclusive: 22:00 is in, 08:00 is out.
		assertFalse(TimeUtil.isInTimeScope(at(8, 0), 22, 0, 8, 0));
		assertFalse(TimeUtil.isInTimeScope(at(21, 59), 22, 0, 8, 0));

		// With the start before the end the range is ordinary: noon is inside 8 to 22, 23:00 is
		// not.
		assertTrue(TimeUtil.isInTimeScope(at(12, 0), 8, 0, 22, 0));
		assertFalse(TimeUtil.isInTimeScope(at(23, 0), 8, 0, 22, 0));
	}
}
