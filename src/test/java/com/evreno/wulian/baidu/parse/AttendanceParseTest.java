/*
 * Feeds server JSON strings to AttendanceRecordParse and AttendanceStatisticsParse and checks the
 * entity fields they fill. Each test pairs a well-formed input with one where parsing stops
 * partway, showing how much of a partly bad input survives.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.entity.AttendanceRecordEntity;
import com.evreno.wulian.baidu.entity.AttendanceStatisticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Attendance records and statistics parsed from server JSON. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceParseTest {

	@Test
	public void recordsAreFilled_andABadElementEndsTheList() {
		// The third element is a bare number, not an object; a well-formed fourth element follows
		// it.
		String data = "[{\"AttendDate\":\"2019-03-04T00:00:00\",\"ReadTime1\":\"2019-03-04T07:58:12\",\"ReadTime2\":\"\","
				+ "\"ClassTime1\":\"08:00\",\"ClassTime2\":\"12:00\"},"
				+ "{\"AttendDate\":\"2019-03-05\",\"ReadTime1\":\"2019-03-05 8:05:00\"},"
				+ "42,"
				+ "{\"AttendDate\":\"2019-03-06\"}]";

		ArrayList<AttendanceRecordEntity> records = AttendanceRecordParse.parseAttendanceRecord(data);

		// Only two records: parsing stops at the number, so the valid fourth element is lost too.
		assertEquals(2, records.size());
		AttendanceRecordEntity first = records.get(0);
		assertEquals("2019-03-04", first.getAttendDate());
		// Read times reduce to two-digit hour and minute whatever the separator: a T-separated
		// time gives 07:58 and a space-separated 8:05:00 gives 08:05.
		assertEquals("07:58", first.getRealTime1());
		// An empty ReadTime2 stays an empty string instead of failing the record.
		assertEquals("", first.getRealTime2());
		assertEquals("08:00", first.getShouldTime1());
		assertEquals("12:00", first.getShouldTime2());
		// ClassTime3 is absent from the JSON, so the third expected time is empty.
		assertEquals("", first.getShouldTime3());
		assertEquals("2019-03-05", records.get(1).getAttendDate());
		assertEquals("08:05", records.get(1).getRealTime1());

		// Text that is not JSON gives an empty list, not an exception.
		assertEquals(0, AttendanceRecordParse.parseAttendanceRecord("not json").size());
	}

	@Test
	public void statisticsStopAtTheFirstMissingCount() {
		AttendanceStatisticsEntity all = AttendanceStatisticsParse.parseStatisticsJson(
				"{\"LeaveTimes\":1,\"LateTimes\":2,\"EarlyTimes\":3,\"AbsentTimes\":4}");
		assertEquals(1, all.getAskForLeaveCount());
		assertEquals(2, all.getBeLateCount());
		assertEquals(3, all.getLeaveEarlyCount());
		assertEquals(4, all.getTruantCount());

		// LateTimes is a string, so reading stops there: LeaveTimes, read first, keeps 5, while
		// the later counts stay 0 although EarlyTimes and AbsentTimes are valid.
		AttendanceStatisticsEntity part = AttendanceStatisticsParse.parseStatisticsJson(
				"{\"LeaveTimes\":5,\"LateTimes\":\"x\",\"EarlyTimes\":3,\"AbsentTimes\":4}");
		assertEquals(5, part.getAskForLeaveCount());
		assertEquals(0, part.getBeLateCount());
		assertEquals(0, part.getTruantCount());
	}
}
