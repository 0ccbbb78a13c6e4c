/*
 * Parses the fence-list reply, a JSON array whose elements each hold a Fence object, into TerFence
 * entities. With onlyThisDevice true it keeps only fences whose Name equals
 * MyApplication.imeiNumber, and copies just their id, name and two region strings. An exception
 * ends the loop, but the fences already collected are returned.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.entity.TerFence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *
 * <p>Description: 电子围栏
 */

public class FenceListParse {

	/**
	 * @param response
	 * @param onlyThisDevice
	 *            标记，true为获取本设备的电子围栏，false为获取所有电子围栏
	 */
	public static List<TerFence> parseFenceList(String response, boolean onlyThisDevice) {
		List<TerFence> fenceList = new ArrayList<TerFence>();

		try {
			// Reassigned for each matching fence, so their values never carry into the next
			// entity.
			String bRegion = "", mRegion = "";

			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {

				// optJSONObject returns null for a non-object element or a missing Fence, and the
				// chained call then throws NullPointerException, which ends the parse at that
				// element.
				String imeiname = jsonArray.optJSONObject(i)
						.optJSONObject("Fence").optString("Name");
				if (!onlyThisDevice) {
					// With onlyThisDevice false, every fence is copied with all of its fields.
					TerFence mTerFence = new TerFence();
					mTerFence.setAlarmType(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("AlarmType"));
					mTerFence.setFenceId(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optInt("FenceId"));
					mTerFence.setFenceName(imeiname);
					mTerFence.setFenceType(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optInt("FenceType"));
					mTerFence.setBaiduLatLngRadius(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("BRegion"));
					mTerFence.setGoogleLatLngRadius(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("MRegion"));
					mTerFence.setCoordType(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optInt("CoordType"));
					mTerFence.setCreateTime(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("CreateTime"));
					mTerFence.setCreateUser(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("CreateUser"));
					mTerFence.setUpdateTime(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("UpdateTime"));
					mTerFence.setUpdateUser(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("UpdateUser"));
					mTerFence.setRemark(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("Remark"));
					mTerFence.setTerCount(jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optInt("TerCount"));

					fenceList.add(mTerFence);
				}

				// 只获取本设备的电子围栏
				if (onlyThisDevice && imeiname.equals(MyApplication.imeiNumber)) {
					// If MyApplication.imeiNumber is null, equals returns false and no fence is
					// kept; entries built here leave the type, alarm type, times and users unset.
					TerFence mTerFence = new TerFence();
					bRegion = jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("BRegion");
					mRegion = jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optString("MRegion");
					// FenceId is read from "Fence", as in the branch above. A missing key gives 0.
					int id = jsonArray.optJSONObject(i)
							.optJSONObject("Fence").optInt("FenceId");

					mTerFence.setBaiduLatLngRadius(bRegion);
					mTerFence.setFenceId(id);
					mTerFence.setFenceName(imeiname);
					mTerFence.setGoogleLatLngRadius(mRegion);
					fenceList.add(mTerFence);
				}

			}

		} catch (Exception e) {
			// Fences read before the failure stay in the list.
			e.printStackTrace();
		}
		// Never null; it is empty for an empty array, for unparseable text, or when the first
		// element fails.
		return fenceList;
	}
}
