/*
 * Parses one device's detail reply into a DeviceDetails, taking terminal fields from the top-level
 * object and vehicle fields from its nested Car object. Each field is read with getString and
 * stored only when it is not the text "null", and some date-time values are reformatted. Any
 * exception stops the parse, but the partly filled entity is still returned, so the order of the
 * reads decides which fields survive a bad reply.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.entity.DeviceDetails;

import org.json.JSONObject;

/**
 *
 * <p>Description: 设备信息解析
 */

public class DeviceInfoParse {

	/**
	 * 
	 * @description 设备信息解析
	 */
	public static DeviceDetails parseDeviceInfo(String result) {
		DeviceDetails deviceDetails = new DeviceDetails();
		try {
			// A null, empty or one-character reply returns an empty DeviceDetails without parsing.
			if (result != null && result.length() > 1) {
				// A plain substring test on the raw text: a reply with no BrandCode anywhere is
				// not parsed at all.
				if (result.contains("BrandCode")) {
					JSONObject jsonObject = new JSONObject(result);
					// Car is required; without it getJSONObject throws before any setter runs,
					// giving an empty DeviceDetails.
					JSONObject carObject = jsonObject.getJSONObject("Car");
					// getString throws on a missing key and renders a JSON null as the text
					// "null", which the equals check filters out; every field below follows this
					// pattern.
					if (carObject.getString("BrandCode") != null && !carObject.getString("BrandCode").equals("null")) {
						deviceDetails.setBarndCarVersion(carObject
								.getString("BrandCode"));
					}
					if (jsonObject.getString("TerTypeCode") != null && !jsonObject.getString("TerTypeCode").equals("null")) {
						deviceDetails.setTerTypeId(jsonObject
								.getString("TerTypeCode"));
					}
					if (jsonObject.getString("IMEI") != null && !jsonObject.getString("IMEI").equals("null")) {
						deviceDetails.setImeiNo(jsonObject.getString("IMEI"));
					}
					if (jsonObject.getString("Mobile") != null && !jsonObject.getString("Mobile").equals("null")) {
						deviceDetails.setSimNo(jsonObject
								.getString("Mobile"));
					}
					if (jsonObject.getString("MainMobile") != null && !jsonObject.getString("MainMobile").equals("null")) {
						deviceDetails.setGuardianNo(jsonObject
								.getString("MainMobile"));
					}
					if (jsonObject.getString("InNetTime") != null && !jsonObject.getString("InNetTime").equals("null")) {
						// Replaces T with a space and keeps the first 19 characters, so a value
						// shaped like yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss;
						// anything shorter than 19 characters throws and ends the parse.
						deviceDetails.setRegDt(jsonObject.getString("InNetTime").replace("T", " ")
								.substring(0, 19));
					}
					if (jsonObject.getString("ExpireTime") != null && !jsonObject.getString("ExpireTime").equals("null")) {
						deviceDetails.setExpirationDt(jsonObject
								.getString("ExpireTime").replace("T", " ")
								.substring(0, 19));
					}
					// Stored as text, not converted to a boolean.
					if (jsonObject.getString("IsOpenLogin") != null && !jsonObject.getString("IsOpenLogin").equals("null")) {
						deviceDetails.setIsOpenImei(jsonObject.getString("IsOpenLogin"));
					}

					if (jsonObject.getString("ETag_24") != null && !jsonObject.getString("ETag_24").equals("null")) {
						deviceDetails.setTag_24(jsonObject.getString("ETag_24"));
					}
					if (jsonObject.getString("ETag_1365") != null && !jsonObject.getString("ETag_1365").equals("null")) {
						deviceDetails.setTag1356(jsonObject.getString("ETag_1365"));
					}

					if (carObject.getString("Contact") != null && !carObject.getString("Contact").equals("null")) {
						deviceDetails.setContactName(carObject
								.getString("Contact"));
					}
					if (carObject.getString("Tel") != null && !carObject.getString("Tel").equals("null")) {
						deviceDetails.setContactTel(carObject
								.getString("Tel"));
					}
					if (carObject.getString("Model") != null && !carObject.getString("Model").equals("null")) {

						deviceDetails.setCarTypeName(carObject
								.getString("Model"));
					}
					if (carObject.getString("BrandCode") != null && !carObject.getString("BrandCode").equals("null")) {
						carObject.getString("BrandCode");
					}
					if (carObject.getString("PlateNo") != null && !carObject.getString("PlateNo").equals("null")) {
						deviceDetails.setCarNum(carObject
								.getString("PlateNo"));
					}
					if (carObject.getString("Color") != null && !carObject.getString("Color").equals("null")) {
						deviceDetails
								.setCarColor(carObject.getString("Color"));
					}

					// A SetupTime equal to the fixed placeholder compared below is not stored;
					// other values only get T replaced, with no truncation to 19 characters.
					if (carObject.getString("SetupTime") != null && !carObject.getString("SetupTime").equals("null")) {
						if (!carObject.getString("SetupTime").equals(
								"1900/1/1 0:00:00")) {
							deviceDetails.setSetupTime(carObject.getString(
									"SetupTime").replace("T", " "));
						}
					}

					if (carObject.getString("VIN") != null && !carObject.getString("VIN").equals("null")) {
						deviceDetails.setCarVin(carObject
								.getString("VIN"));
					}
					if (carObject.getString("Displacement") != null && !carObject.getString("Displacement").equals("null")) {
						deviceDetails.setCarDisplacement(carObject
								.getString("Displacement"));
					}
					if (carObject.getString("CreateTime") != null && !carObject.getString("CreateTime").equals("null")) {
						deviceDetails.setCreateTime(carObject.getString(
								"CreateTime").replace("T", " "));
					}
					if (carObject.getString("UpdateTime") != null && !carObject.getString("UpdateTime").equals("null")) {
						deviceDetails.setUpdateTime(carObject.getString(
								"UpdateTime").replace("T", " "));
					}
					if (jsonObject.getString("TerName") != null && !jsonObject.getString("TerName").equals("null")) {
						deviceDetails
								.setTerName(jsonObject.getString("TerName"));
					}

					if (carObject.getString("RegCertNumber") != null && !carObject.getString("RegCertNumber").equals("null")) {
						deviceDetails
								.setRegCertificateNumber(carObject.getString("RegCertNumber"));
					}
					if (carObject.getString("EngineNumber") != null && !carObject.getString("EngineNumber").equals("null")) {
						deviceDetails
								.setEngineNumber(carObject.getString("EngineNumber"));
					}

				}
			}
		} catch (Exception e) {
			// Catches JSONException from missing keys and StringIndexOutOfBoundsException from
			// short dates alike; fields set before the failure are kept.
			e.printStackTrace();
		}
		// Never null: an empty entity when nothing could be read.
		return deviceDetails;
	}

}
