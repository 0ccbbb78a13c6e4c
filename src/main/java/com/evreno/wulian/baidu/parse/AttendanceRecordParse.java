/*
 * Parses the attendance-record reply, a JSON array with one object per day, into
 * AttendanceRecordEntity objects in array order. Punch times ReadTime1 to ReadTime8 are
 * reformatted through TimeUtil.strToHHmmStr, while the scheduled times ClassTime1 to ClassTime8
 * are copied as text. A JSONException ends the parse but keeps the entities already built, so the
 * list returned is never null, though it may be empty or partial.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.entity.AttendanceRecordEntity;
import com.evreno.wulian.baidu.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Description: 考勤记录解析
 */

public class AttendanceRecordParse {

	/**
	 * @description 考勤实体解析
	 */
	public static ArrayList<AttendanceRecordEntity> parseAttendanceRecord(
			String data) {
		ArrayList<AttendanceRecordEntity> attendanceRecordEntitys = new ArrayList<AttendanceRecordEntity>();
		try {
			JSONArray items = new JSONArray(data);
			for (int i = 0; i < items.length(); i++) {
				AttendanceRecordEntity attendanceRecordEntity = new AttendanceRecordEntity();
				// Each element must be a JSON object. Any other element raises JSONException, which
				// ends the list below.
				JSONObject jsonObject = items.getJSONObject(i);
				// 日期
				String date = jsonObject.optString("AttendDate");
				if (date.contains("T")) {
					// Keeps only the text before the first T, so a value shaped like dateTtime
					// becomes date; a value with no T, including the empty string optString gives
					// for a missing key, is stored unchanged.
					date = date.split("T")[0];
				}
				attendanceRecordEntity.setAttendDate(date);
				// optString turns a missing ReadTime key into an empty string, so strToHHmmStr
				// receives empty text rather than null.
				attendanceRecordEntity.setRealTime1(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime1")));
				attendanceRecordEntity.setRealTime2(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime2")));
				attendanceRecordEntity.setRealTime3(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime3")));
				attendanceRecordEntity.setRealTime4(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime4")));
				attendanceRecordEntity.setRealTime5(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime5")));
				attendanceRecordEntity.setRealTime6(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime6")));
				attendanceRecordEntity.setRealTime7(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime7")));
				attendanceRecordEntity.setRealTime8(TimeUtil
						.strToHHmmStr(jsonObject.optString("ReadTime8")));

				// Unlike the ReadTime values, ClassTime values are stored exactly as read.
				attendanceRecordEntity.setShouldTime1(jsonObject
						.optString("ClassTime1"));
				attendanceRecordEntity.setShouldTime2(jsonObject.optString("ClassTime2"));
				attendanceRecordEntity.setShouldTime3(jsonObject.optString("ClassTime3"));
				attendanceRecordEntity.setShouldTime4(jsonObject.optString("ClassTime4"));
				attendanceRecordEntity.setShouldTime5(jsonObject.optString("ClassTime5"));
				attendanceRecordEntity.setShouldTime6(jsonObject.optString("ClassTime6"));
				attendanceRecordEntity.setShouldTime7(jsonObject.optString("ClassTime7"));
				attendanceRecordEntity.setShouldTime8(jsonObject.optString("ClassTime8"));

				// Added only after every field is set, so a failing element never leaves a
				// half-filled entity in the list.
				attendanceRecordEntitys.add(attendanceRecordEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attendanceRecordEntitys;
	}

}
