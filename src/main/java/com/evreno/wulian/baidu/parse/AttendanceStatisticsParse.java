/*
 * Reads the four attendance counts from a JSON object into one AttendanceStatisticsEntity.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.entity.AttendanceStatisticsEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Description: 统计解析
 */

public class AttendanceStatisticsParse {

	/**
	 * 
	 * @description 考勤统计解析
	 */
	public static AttendanceStatisticsEntity parseStatisticsJson(String data) {
		AttendanceStatisticsEntity attendanceStatisticsEntity = new AttendanceStatisticsEntity();
		try {
			JSONObject dataJsonObject = new JSONObject(data);
			// getInt throws on a missing or non-numeric key, so the counts are filled in this
			// order up to the first bad one; later counts keep the entity's defaults, and the
			// entity is still returned.
			attendanceStatisticsEntity.setAskForLeaveCount(dataJsonObject
					.getInt("LeaveTimes"));
			attendanceStatisticsEntity.setBeLateCount(dataJsonObject
					.getInt("LateTimes"));
			attendanceStatisticsEntity.setLeaveEarlyCount(dataJsonObject
					.getInt("EarlyTimes"));
			attendanceStatisticsEntity.setTruantCount(dataJsonObject
					.getInt("AbsentTimes"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return attendanceStatisticsEntity;
	}

}
