/*
 * Turns the device-list reply into Device entities, one per element of Items, and copies the
 * reply-wide TotalItems onto each one. Raw server fields become typed values: timestamps go
 * through TimeUtil.convertTimeToLong, coordinates and power go through parseDouble and parseInt,
 * and status codes map to localized labels from the Context's resources or to small integer codes.
 * Two try blocks nest: the inner one drops a single bad device, and the outer one covers reading
 * Items itself.
 */
package com.evreno.wulian.baidu.parse;

import android.content.Context;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析设备列表实体
 */
public class ListDeviceParse {
    /**
     * Builds one Device per element of "Items". An exception leaves that element's device out,
     * and the loop goes on with the next one. getString reads skip the device when their key is
     * missing, while optString reads fall back to an empty string.
     */
    public static List<Device> parseDeviceJson(JSONObject resultObject,
                                               Context context) {
        List<Device> deviceList = new ArrayList<Device>();
        try {
            // optString renders an array value back to its JSON text, which is then parsed again,
            // so Items may arrive as a real array or as a string holding one.
            JSONArray dataArray = new JSONArray(
                    resultObject.optString("Items"));
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                // 设备信息
                JSONObject deviceInfoJsonObject = dataArray.getJSONObject(i);
                Device deviceEntity = new Device();

                // optInt gives 0 when TotalItems is missing, and every device gets the same count.
                deviceEntity.setTotalItems(resultObject.optInt("TotalItems"));
                deviceEntity.setAlarmContent(deviceInfoJsonObject
                        .getString("AlarmContent"));
                boolean alarm;
                // alarm is true only when the status text equals R.string.baojing as resolved for
                // the Context's current configuration, so the server's wording must match that
                // resource in the active language.
                if (deviceInfoJsonObject.getString("FullStatusDescription")
                        .equals(context.getResources().getString(R.string.baojing))) {
                    alarm = true;
                } else {
                    alarm = false;
                }
                deviceEntity.setAlarm(alarm);
                // getString never yields null, so this tests for empty text only; a JSON null
                // arrives as "null" and is handed to convertTimeToLong.
                if (deviceInfoJsonObject.getString("AlarmTime") != null && deviceInfoJsonObject.getString("AlarmTime").length() > 0) {
                    deviceEntity.setAlarmDt(TimeUtil
                            .convertTimeToLong(deviceInfoJsonObject
                                    .getString("AlarmTime")));
                }
                // LastComTime follows the same rule as AlarmTime: getString makes it mandatory,
                // and only empty text is skipped.
                if (deviceInfoJsonObject.getString("LastComTime") != null && deviceInfoJsonObject.getString("LastComTime").length() > 0) {
                    deviceEntity.setLastCmdDt(TimeUtil
                            .convertTimeToLong(deviceInfoJsonObject
                                    .getString("LastComTime")));
                }
                // endsWith accepts any suffix, so "false" and "se" give 0 and "true" and "ue" give
                // 1, while "True" or "1" give -1 and leave follow unset; the length check keeps
                // out the empty string, which is a suffix of both.
                if (deviceInfoJsonObject.optString("IsAttent") != null && deviceInfoJsonObject.optString("IsAttent").length() > 0) {
                    int follow = -1;
                    if ("false".endsWith(deviceInfoJsonObject.optString("IsAttent"))) {
                        follow = 0;
                    } else if ("true".endsWith(deviceInfoJsonObject.optString("IsAttent"))) {
                        follow = 1;
                    } else {
                        follow = -1;
                    }
                    if (follow != -1) {
                        deviceEntity.setFollow(follow);
                    }
                }
                // optString returns an empty string, not null, for a missing key, so setDirect
                // always runs; optInt then gives 0 for a missing or non-numeric Direction.
                if (deviceInfoJsonObject.optString("Direction") != null) {
                    deviceEntity.setDirect(deviceInfoJsonObject.optInt("Direction"));
                }
                // A missing IMEI throws and skips the device.
                deviceEntity.setImeiNo(deviceInfoJsonObject.getString("IMEI"));
                if (deviceInfoJsonObject.getString("BLatitude") != null && deviceInfoJsonObject.getString("BLatitude").length() > 0) {
                    // parseDouble throws NumberFormatException on non-numeric text. A JSON null
                    // arrives as "null" and passes the length check, so it skips the device here
                    // and in the other numeric fields.
                    deviceEntity.setLat(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("BLatitude")));
                }
                // With one-character codes, endsWith acts as equality here. "1" stores the fixed
                // text GPS, which is not localized; codes 0, 2, 4, 5 and 8 take string resources;
                // and any other code stores an empty string.
                if (deviceInfoJsonObject.getString("LocateType") != null && deviceInfoJsonObject.getString("LocateType").length() > 0) {
                    String locateType = "";
                    // type为1表示GPS卫星定位，为2表示基站定位，为4表示北斗定位,为5表示gps和北斗定位,为0表示未定位.
                    if ("1".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = "GPS";
                    } else if ("2".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = context.getResources().getString(R.string.base_station);
                    } else if ("0".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = context.getResources().getString(R.string.weizhi);
                    } else if ("4".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = context.getResources().getString(R.string.beidou_station);
                    } else if ("5".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = context.getResources().getString(R.string.gps_beidou_station);
                    } else if ("8".endsWith(deviceInfoJsonObject.getString("LocateType"))) {
                        locateType = context.getResources().getString(R.string.nashi);
                    }
                    deviceEntity.setLocateType(locateType);
                }
                // B-prefixed coordinates fill lat and lon, the unprefixed pair fills latGps and
                // lonGps, and the M-prefixed pair below fills gLat and gLon.
                if (deviceInfoJsonObject.getString("BLongitude") != null && deviceInfoJsonObject.getString("BLongitude").length() > 0) {
                    deviceEntity.setLon(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("BLongitude")));
                }
                if (deviceInfoJsonObject.getString("Longitude") != null && deviceInfoJsonObject.getString("Longitude").length() > 0) {
                    deviceEntity.setLonGps(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("Longitude")));
                }
                if (deviceInfoJsonObject.getString("Latitude") != null && deviceInfoJsonObject.getString("Latitude").length() > 0) {
                    deviceEntity.setLatGps(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("Latitude")));
                }
                if (deviceInfoJsonObject.getString("PowerRate") != null && deviceInfoJsonObject.getString("PowerRate").length() > 0) {
                    // parseInt rejects decimals, so a PowerRate of "85.0" throws and skips the
                    // device.
                    deviceEntity.setPowerRate(Integer
                            .parseInt(deviceInfoJsonObject
                                    .getString("PowerRate")));
                }
                if (deviceInfoJsonObject.getString("MLongitude") != null && deviceInfoJsonObject.getString("MLongitude").length() > 0) {
                    deviceEntity.setgLon(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("MLongitude")));
                }
                if (deviceInfoJsonObject.getString("MLatitude") != null && deviceInfoJsonObject.getString("MLatitude").length() > 0) {
                    deviceEntity.setgLat(Double
                            .parseDouble(deviceInfoJsonObject
                                    .getString("MLatitude")));
                }

                // 获取卫星信息
                deviceEntity.setGpsRate(deviceInfoJsonObject
                        .getString("GpsRate"));
                // 获取基站信息
                deviceEntity.setGsmRate(deviceInfoJsonObject
                        .getString("GsmRate"));
                // 获取北斗信息
                deviceEntity.setDipperRate(deviceInfoJsonObject
                        .getString("DipperRate"));

                // Speed is kept as text, with no numeric parse.
                if (deviceInfoJsonObject.getString("Speed") != null && deviceInfoJsonObject.getString("Speed").length() > 0) {
                    deviceEntity
                            .setRate(deviceInfoJsonObject.getString("Speed"));
                }
                // StopTime is mandatory and stored as text; a missing key drops the device.
                deviceEntity
                        .setStopDt(deviceInfoJsonObject.getString("StopTime"));
                // 获取设备ID
                if (deviceInfoJsonObject.getString("TerId") != null && deviceInfoJsonObject.getString("TerId").length() > 0) {
                    // TerId must be an integer string, or the device is skipped.
                    deviceEntity.setTerId(Integer.parseInt(deviceInfoJsonObject
                            .getString("TerId")));
                }

                // TerName, TerTypeCode, RunStatus, RunStatusName and IsRecording are all read with
                // getString, so each one is mandatory for the device to be kept.
                deviceEntity.setTerName(deviceInfoJsonObject.getString("TerName"));

                if (deviceInfoJsonObject.getString("TerId") != null) {
                    deviceInfoJsonObject.getString("TerId").length();
                }
                // TerTypeCode is stored through setTerTypeName.
                deviceEntity.setTerTypeName(deviceInfoJsonObject
                        .getString("TerTypeCode"));
                int terUseStatuse;
                // Exact matches map 1 to 0, 2 to 1, 3 to 3 and 9 to 4, and no code yields 2; any
                // other non-empty code is stored as -1, unlike IsAttent, whose -1 is not stored.
                if (deviceInfoJsonObject.getString("RunStatus") != null && deviceInfoJsonObject.getString("RunStatus").length() > 0) {
                    if ("1".equals(deviceInfoJsonObject.getString("RunStatus"))) {
                        terUseStatuse = 0;
                    } else if ("2".equals(deviceInfoJsonObject.getString("RunStatus"))) {
                        terUseStatuse = 1;
                    } else if ("3".equals(deviceInfoJsonObject.getString("RunStatus"))) {
                        terUseStatuse = 3;
                    } else if ("9".equals(deviceInfoJsonObject.getString("RunStatus"))) {
                        terUseStatuse = 4;
                    } else {
                        terUseStatuse = -1;
                    }
                    deviceEntity.setTerUseStatuse(terUseStatuse);
                }
                // Unlike the getString reads, optString here means a missing OwnerId or AgentId is
                // left unset instead of skipping the device.
                if (deviceInfoJsonObject.optString("OwnerId") != null && deviceInfoJsonObject.optString("OwnerId").length() > 0) {
                    deviceEntity.setOwnerId(deviceInfoJsonObject.optString("OwnerId"));
                }
                if (deviceInfoJsonObject.optString("AgentId") != null && deviceInfoJsonObject.optString("AgentId").length() > 0) {
                    // AgentId goes into the class id field via setClassId.
                    deviceEntity.setClassId(deviceInfoJsonObject.optString("AgentId"));
                }
                // Only empty text is filtered, so a JSON null is stored as "null"; IsRecording
                // below filters "null" instead, but would store an empty string.
                if (deviceInfoJsonObject.getString("RunStatusName") != null && deviceInfoJsonObject.getString("RunStatusName").length() > 0) {
                    deviceEntity.setRunStatusName(deviceInfoJsonObject.getString("RunStatusName"));
                }
                if (deviceInfoJsonObject.getString("IsRecording") != null && !deviceInfoJsonObject.getString("IsRecording").equals("null")) {
                    deviceEntity.setIsRecording(deviceInfoJsonObject.getString("IsRecording"));
                }

                // Reached only after every read above succeeds, so no partly filled device enters
                // the list.
                deviceList.add(deviceEntity);
                } catch (Exception e) {
                    // This device is left out; the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached when there is no reply or Items is not an array; the list is then empty.
            e.printStackTrace();
        }
        // Never null; devices that failed are simply absent, so the list can be shorter than
        // Items.
        return deviceList;
    }

}
