/*
 * Turns one JSON record of a device's current position and alarm state into a Device and mirrors
 * two of its values into application-wide state. Most keys are read with getString, which throws
 * on a missing key. The shared catch then ends parsing, so a record lacking even an early key such
 * as AlarmContent returns a Device with almost nothing set. When TerTypeCode or IsRecording
 * differs from the value held in MyApplication, the new value is stored there and passed to
 * SPUtils.putString under a fixed key, so parsing changes global state as a side effect.
 */
package com.evreno.wulian.baidu.parse;

import android.content.Context;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.TimeUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 位置信息json转换
 */
public class MapPositionMessageParse {
	/**
	 * 解析位置信息的Json
	 */
	public static Device parsePositionDeviceJson(String json,Context context) {
		Device device = new Device();
		try {
			JSONObject obj = new JSONObject(json);

			// These three keys are required, since getString throws when any is absent; the alarm
			// and last-contact times are converted to long values by TimeUtil.
			if (obj.getString("AlarmContent") != null
					&& obj.getString("AlarmContent").length() > 0) {
				device.setAlarmContent(obj.getString("AlarmContent"));
			}

			if (obj.getString("AlarmTime") != null
					&& obj.getString("AlarmTime").length() > 0) {
				device.setAlarmDt(TimeUtil.convertTimeToLong(obj
						.getString("AlarmTime")));
			}

			if (obj.getString("LastComTime") != null
					&& obj.getString("LastComTime").length() > 0) {
				device.setLastCmdDt(TimeUtil.convertTimeToLong(obj
						.getString("LastComTime")));
			}

			// IsAttent is read with optString, so its absence is not fatal; true and false map to
			// 1 and 0, and an unmatched value leaves follow unset.
			if (obj.optString("IsAttent") != null
					&& obj.optString("IsAttent").length() > 0) {
				int follow;
				if ("false".endsWith(obj.optString("IsAttent"))) {
					follow = 0;
				} else if ("true".endsWith(obj.optString("IsAttent"))) {
					follow = 1;
				} else {
					follow = -1;
				}

				if (follow != -1) {
					device.setFollow(follow);
				}

			}

			if (obj.optString("Direction") != null) {
				// optInt gives 0 when Direction is missing or not a number.
				device.setDirect(obj.optInt("Direction"));
			}

			device.setImeiNo(obj.getString("IMEI"));

			if (obj.getString("BLatitude") != null
					&& obj.getString("BLatitude").length() > 0) {
				device.setLat(Double.parseDouble(obj.getString("BLatitude")));
			}

			// Single-character codes map to a label: 1 gives the fixed text GPS and the others
			// come from string resources. An unlisted code stores an empty label.
			if (obj.getString("LocateType") != null
					&& obj.getString("LocateType").length() > 0) {
				String locateType = "";
				if ("1".endsWith(obj.getString("LocateType"))) {
					locateType = "GPS";
				} else if ("2".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.base_station);
				} else if ("0".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.weizhi);
				} else if ("4".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.beidou_station);
				} else if ("5".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.gps_beidou_station);
				} else if ("8".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.nashi);
				} else if ("3".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.type_24G_text);
				} else if ("6".endsWith(obj.getString("LocateType"))) {
					locateType = context.getResources().getString(R.string.wifi_text);
				}
				device.setLocateType(locateType);
			}

			if (obj.getString("BLongitude") != null
					&& obj.getString("BLongitude").length() > 0) {
				device.setLon(Double.parseDouble(obj.getString("BLongitude")));
			}
			if (obj.getString("Longitude") != null
					&& obj.getString("Longitude").length() > 0) {
				device.setLonGps(Double.parseDouble(obj.getString("Longitude")));
			}
			if (obj.getString("Latitude") != null
					&& obj.getString("Latitude").length() > 0) {
				device.setLatGps(Double.parseDouble(obj.getString("Latitude")));
			}

			if (obj.getString("PowerRate") != null
					&& obj.getString("PowerRate").length() > 0) {
				device.setPowerRate(Integer.parseInt(obj.getString("PowerRate")));
			}

			if (obj.getString("MLongitude") != null
					&& obj.getString("MLongitude").length() > 0) {
				device.setgLon(Double.parseDouble(obj.getString("MLongitude")));
			}
			if (obj.getString("MLatitude") != null
					&& obj.getString("MLatitude").length() > 0) {
				device.setgLat(Double.parseDouble(obj.getString("MLatitude")));
			}

			device.setGpsRate(obj.getString("GpsRate"));

			device.setGsmRate(obj.getString("GsmRate"));

			device.setDipperRate(obj.getString("DipperRate"));

			// Speed is kept with two decimals, e.g. 60.5 becomes 60.50; a non-numeric value throws
			// and ends parsing.
			if (obj.getString("Speed") != null) {
				float speed = Float.parseFloat(obj.getString("Speed"));
				device.setRate(new DecimalFormat("0.00").format(speed));
			}

			// StopTime is stored as raw text with no conversion.
			device.setStopDt(obj.getString("StopTime"));

			if (obj.getString("TerId") != null
					&& obj.getString("TerId").length() > 0) {
				device.setTerId(Integer.parseInt(obj.getString("TerId")));
			}

			device.setTerName(obj.getString("TerName"));

			if (obj.getString("TerId") != null
					&& obj.getString("TerId").length() > 0) {
				// The type id reuses the TerId value.
				device.setTerTypeID(Integer.parseInt(obj.getString("TerId")));
			}

			if (obj.optString("TerTypeCode") != null
					&& obj.optString("TerTypeCode").length() > 0) {
				device.setTerTypeName(obj.optString("TerTypeCode"));

				// Only a changed code is written to MyApplication and passed on under
				// TER_TYPE_NAME, so repeated records with the same code skip the write.
				if (!obj.optString("TerTypeCode").equals(MyApplication.terTypeName)) {
					MyApplication.terTypeName = obj.optString("TerTypeCode");
					SPUtils.putString(context, "TER_TYPE_NAME", MyApplication.terTypeName);
				}
			}

			if (obj.getString("RunStatus") != null
					&& obj.getString("RunStatus").length() > 0) {
				int status;
				// Codes 1, 2, 3 and 0 become 0, 1, 3 and 4; any other non-empty code stores -1.
				if ("1".equals(obj.getString("RunStatus"))) {
					status = 0;
				} else if ("2".equals(obj.getString("RunStatus"))) {
					status = 1;
				} else if ("3".equals(obj.getString("RunStatus"))) {
					status = 3;
				} else if ("0".equals(obj.getString("RunStatus"))) {
					status = 4;
				} else {
					status = -1;
				}
				device.setTerUseStatuse(status);
			}
			if (obj.getString("RunStatusName") != null
					&& obj.getString("RunStatusName").length() > 0) {
				device.setRunStatusName(obj.getString("RunStatusName"));
			}

			if (obj.getString("LocateTime") != null
					&& obj.getString("LocateTime").length() > 0) {
				// LocateTime is kept as sent, unlike the playback parser, which strips its T and
				// Z.
				device.setLocateTime(obj.getString("LocateTime"));
			}

			// On Android a JSON null comes back from getString as the text null, so that text is
			// what is excluded here; an empty value is still stored.
			if (obj.getString("StopTimeSpan") != null
					&& !obj.getString("StopTimeSpan").equals("null")) {
				device.setStopTimeSpan(obj.getString("StopTimeSpan"));
			}
			
			if (obj.getString("IsRecording") != null
					&& !obj.getString("IsRecording").equals("null")) {
				device.setIsRecording(obj.getString("IsRecording"));
				// As with the type code, a changed recording flag updates MyApplication and is
				// passed on under TER_IS_RECORDING; unchanged values skip the write.
				if(!obj.getString("IsRecording").equals(MyApplication.isRecording)){
					MyApplication.isRecording = obj.optString("IsRecording");
					SPUtils.putString(context, "TER_IS_RECORDING", MyApplication.isRecording);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;

	}

}
