/*
 * Turns one JSON record of a device position into a Device for map playback and keeps a running
 * mileage total across calls in the static mile field. parsePositionDeviceJson reads each key in
 * turn. It converts text to numbers and maps codes to labels or status numbers. It adds each
 * record's Mileage to mile through add, which sums via BigDecimal. Because mile persists between
 * calls, the Mileage stored on each Device is the total of all records parsed so far until the
 * field is reassigned.
 */
package com.evreno.wulian.baidu.parse;

import android.content.Context;
import android.text.TextUtils;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.TimeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 位置信息json转换
 */
public class MapPlaybackMessageParse {
	/**
	 * Running mileage total shared by every call and caller; each parse adds its record's Mileage
	 * here and nothing in this class resets it.
	 */
	public static double mile = 0.00;
	/**
	 * One-decimal format for the total, e.g. 12.34 is stored as 12.3.
	 */
	static DecimalFormat df = new DecimalFormat("0.0");
	
	/**
	 * 解析位置信息的Json
	 */
	public static Device parsePositionDeviceJson(String json,Context context) {
		Device device = new Device();
		// Any exception below stops parsing at that key, but the Device is still returned with
		// only the fields set before it; e.g. a non-numeric BLatitude leaves every later field at
		// its default.
		try {
			JSONObject obj = new JSONObject(json);

			// optString gives an empty string for a missing key, so the length test is what skips
			// absent values.
			if (obj.optString("CreateTime") != null
					&& obj.optString("CreateTime").length() > 0) {
				device.setCreateDt(TimeUtil.convertTimeToLong(obj
						.optString("CreateTime")));
			}

			if (obj.optString("IsAttent") != null
					&& obj.optString("IsAttent").length() > 0) {
				int follow;
				// true and false map to 1 and 0; an unmatched value gives -1, setFollow is skipped
				// and the default is kept.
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
				device.setDirect(obj.optInt("Direction"));
			}

			device.setImeiNo(obj.optString("IMEI"));

			if (obj.optString("BLatitude") != null
					&& obj.optString("BLatitude").length() > 0) {
				device.setLat(Double.parseDouble(obj.optString("BLatitude")));
			}

			if (obj.optString("LocateType") != null
					&& obj.optString("LocateType").length() > 0) {
				// Each literal is one character, so for a non-empty value endsWith matches only
				// that exact code; an unlisted code stores the empty label.
				String locateType = "";
				if ("1".endsWith(obj.optString("LocateType"))) {
					locateType = "GPS";
				} else if ("2".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.base_station);
				} else if ("0".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.weizhi);
				} else if ("4".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.beidou_station);
				} else if ("5".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.gps_beidou_station);
				} else if ("8".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.nashi);
				} else if ("3".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.type_24G_text);
				} else if ("6".endsWith(obj.optString("LocateType"))) {
					locateType = context.getResources().getString(R.string.wifi_text);
				}
				device.setLocateType(locateType);
			}

			if (obj.optString("BLongitude") != null
					&& obj.optString("BLongitude").length() > 0) {
				device.setLon(Double.parseDouble(obj.optString("BLongitude")));
			}
			if (obj.optString("Longitude") != null
					&& obj.optString("Longitude").length() > 0) {
				device.setLonGps(Double.parseDouble(obj.optString("Longitude")));
			}
			if (obj.optString("Latitude") != null
					&& obj.optString("Latitude").length() > 0) {
				device.setLatGps(Double.parseDouble(obj.optString("Latitude")));
			}

			if (obj.optString("PowerRate") != null
					&& obj.optString("PowerRate").length() > 0) {
				device.setPowerRate(Integer.parseInt(obj
						.optString("PowerRate")));
			}

			if (obj.optString("MLongitude") != null
					&& obj.optString("MLongitude").length() > 0) {
				device.setgLon(Double.parseDouble(obj.optString("MLongitude")));
			}
			if (obj.optString("MLatitude") != null
					&& obj.optString("MLatitude").length() > 0) {
				device.setgLat(Double.parseDouble(obj.optString("MLatitude")));
			}

			device.setGpsRate(obj.optString("GpsRate"));

			device.setGsmRate(obj.optString("GsmRate"));

			device.setDipperRate(obj.optString("DipperRate"));

			if (obj.optString("Speed") != null) {
				// getString throws when Speed is absent, which ends parsing here and leaves the
				// later fields, mileage included, unset. The speed is kept with two decimals, e.g.
				// 60.5 becomes 60.50.
				String rate = (obj.getString("Speed"));
				device.setRate(new DecimalFormat("0.00").format(Float
						.parseFloat(rate)));
			}

			if (obj.optString("TerId") != null
					&& obj.optString("TerId").length() > 0) {
				device.setTerId(Integer.parseInt(obj.optString("TerId")));
			}

			device.setTerName(obj.optString("TerName"));

			if (obj.optString("TerId") != null
					&& obj.optString("TerId").length() > 0) {
				// The type id is filled from the same TerId value as the terminal id.
				device.setTerTypeID(Integer.parseInt(obj.optString("TerId")));
			}

			device.setTerTypeName(obj.optString("TerTypeCode"));

			if (obj.optString("RunStatus") != null
					&& obj.optString("RunStatus").length() > 0) {
				int status;
				// Codes 1, 2, 3 and 0 become 0, 1, 3 and 4; any other non-empty code stores -1.
				if ("1".equals(obj.optString("RunStatus"))) {
					status = 0;
				} else if ("2".equals(obj.optString("RunStatus"))) {
					status = 1;
				} else if ("3".equals(obj.optString("RunStatus"))) {
					status = 3;
				} else if ("0".equals(obj.optString("RunStatus"))) {
					status = 4;
				} else {
					status = -1;
				}
				device.setTerUseStatuse(status);
			}
			if (obj.optString("RunStatusName") != null
					&& obj.optString("RunStatusName").length() > 0) {
				device.setRunStatusName(obj.optString("RunStatusName"));
			}

			if (obj.optString("LocateTime") != null
					&& obj.optString("LocateTime").length() > 0) {
				// Drops the T separator and trailing Z of an ISO-style timestamp, leaving date and
				// time joined by a space.
				device.setLocateTime(obj.optString("LocateTime").replace("T", " ").replace("Z", ""));
			}
			
			//停留时长
			if(obj.optString("StopTimeSpan") != null
					&& obj.optString("StopTimeSpan").length() > 0){
				device.setStopTimeSpan(obj.optString("StopTimeSpan"));
			}
			
			
			device.setStayTime(obj.optInt("StayTime"));
			
			String currentDayMileage = (obj.getString("Mileage"));// 行驶里程，累加到 mile
			// An empty Mileage leaves the total unchanged, but the formatted total is still
			// stored; e.g. a total of 1.2 plus Mileage 0.3 stores 1.5.
			if (!TextUtils.isEmpty(currentDayMileage)) {
				double currentMileage = Double.parseDouble(currentDayMileage);
				mile = add(mile, currentMileage);
			}
			device.setMileage(df.format(mile));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;

	}

	/**
	 * Sums through BigDecimals built from each double's shortest decimal text, so 0.1 plus 0.2
	 * gives 0.3 instead of the 0.30000000000000004 that plain double addition gives; a null
	 * argument throws NullPointerException.
	 */
	public static Double add(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}


}
