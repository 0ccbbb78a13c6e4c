/*
 * Checks three parsers that turn server JSON into map objects: MapPositionMessageParse for one
 * terminal's position, ListDeviceParse for terminals under Items, and FenceListParse for fence
 * entries. POSITION is a complete position record. Each test copies it with org.json, removes or
 * changes one field and parses again, showing that fields are read in order and reading stops at
 * the first failure. The fence test sets MyApplication.imeiNumber first, because the filtered
 * fence list keeps only the fence whose Name equals it.
 */
package com.evreno.wulian.baidu.parse;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.TerFence;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MapParseTest {

	/**
	 * BLatitude/BLongitude end up in lat/lon and Latitude/Longitude in the GPS pair, as the
	 * assertions below show.
	 */
	private static final String POSITION = "{\"AlarmContent\":\"\",\"AlarmTime\":\"\",\"LastComTime\":\"\",\"IsAttent\":true,"
			+ "\"Direction\":90,\"IMEI\":\"862609000007100\",\"BLatitude\":\"22.546042\",\"LocateType\":\"1\","
			+ "\"BLongitude\":\"114.069564\",\"Longitude\":\"114.0579\",\"Latitude\":\"22.5431\",\"PowerRate\":\"93\","
			+ "\"MLongitude\":\"114.063014\",\"MLatitude\":\"22.540383\",\"GpsRate\":\"6\",\"GsmRate\":\"20\",\"DipperRate\":\"0\","
			+ "\"Speed\":\"12.5\",\"StopTime\":\"\",\"TerId\":\"458101\",\"TerName\":\"粤B3K521\",\"TerTypeCode\":\"GT02\","
			+ "\"RunStatus\":\"1\",\"RunStatusName\":\"行驶\",\"LocateTime\":\"2024-05-20T10:15:32\",\"StopTimeSpan\":\"\",\"IsRecording\":\"0\"}";

	@Test
	public void aPositionMissingAFieldKeepsTheFieldsReadBeforeIt() throws Exception {
		Device full = MapPositionMessageParse.parsePositionDeviceJson(POSITION, RuntimeEnvironment.getApplication());
		// Speed is formatted with two decimals: 12.5 becomes 12.50.
		assertEquals("12.50", full.getRate());
		// TerId arrives as a string and is read as an int.
		assertEquals(458101, full.getTerId());

		JSONObject noSpeed = new JSONObject(POSITION);
		// Without Speed, fields read before it keep their values and those read after it stay at
		// their defaults.
		noSpeed.remove("Speed");
		Device d = MapPositionMessageParse.parsePositionDeviceJson(noSpeed.toString(), RuntimeEnvironment.getApplication());
		assertEquals(22.546042, d.getLat(), 1e-9);
		assertEquals(22.5431, d.getLatGps(), 1e-9);
		// LocateType 1 is turned into GPS.
		assertEquals("GPS", d.getLocateType());
		// Rate, TerId and LocateTime come after Speed, so they stay null or 0.
		assertNull(d.getRate());
		assertEquals(0, d.getTerId());
		assertNull(d.getLocateTime());

		// AlarmContent is read first: without it nothing is set, and the map has no position to show
		JSONObject noAlarm = new JSONObject(POSITION);
		noAlarm.remove("AlarmContent");
		Device empty = MapPositionMessageParse.parsePositionDeviceJson(noAlarm.toString(), RuntimeEnvironment.getApplication());
		assertEquals(0, empty.getLat(), 0);
		assertEquals(0, empty.getLon(), 0);
	}

	@Test
	public void aBadTerminalInTheListLeavesTheOthers() throws Exception {
		JSONObject good = new JSONObject(POSITION).put("FullStatusDescription", "行驶");
		// A fractional PowerRate makes this copy fail, while its twin with 93 parses.
		JSONObject bad = new JSONObject(good.toString()).put("PowerRate", "85.5");
		JSONObject result = new JSONObject().put("Items", new JSONArray().put(bad).put(good));
		List<Device> list = ListDeviceParse.parseDeviceJson(result, RuntimeEnvironment.getApplication());
		// Only the bad item is skipped, not the whole list: one device from two, with power rate
		// 93 read as an int.
		assertEquals(1, list.size());
		assertEquals(93, list.get(0).getPowerRate());
	}

	@Test
	public void aFenceRegionGivesItsRadiusAndOnlyTheTerminalsOwnFenceCountsAsOneKey() {
		MyApplication.imeiNumber = "862609000007100";
		// The first entry has no top-level FenceId and its fence Name equals the IMEI; the second
		// has a top-level FenceId and another name.
		String list = "[{\"TerId\":458101,\"Fence\":{\"FenceId\":7,\"Name\":\"862609000007100\",\"BRegion\":\"114.069564,22.546042;300\",\"FenceType\":1}},"
				+ "{\"FenceId\":8,\"TerId\":458101,\"Fence\":{\"FenceId\":8,\"Name\":\"公司\",\"BRegion\":\"114.1003,22.5483;800\",\"FenceType\":1}}]";

		// With true, only the fence named by the current IMEI is kept; its radius is the number
		// after the semicolon in BRegion, 300.
		List<TerFence> own = FenceListParse.parseFenceList(list, true);
		assertEquals(1, own.size());
		assertEquals(7, own.get(0).getFenceId());
		assertEquals(300f, own.get(0).getMeter(), 0);
		// The raw BRegion string is kept alongside the parsed radius.
		assertEquals("114.069564,22.546042;300", own.get(0).getBaiduLatLngRadius());

		// With false both entries are kept in input order; the second radius, 800, is read the
		// same way.
		List<TerFence> all = FenceListParse.parseFenceList(list, false);
		assertEquals(2, all.size());
		assertEquals("公司", all.get(1).getFenceName());
		assertEquals(800f, all.get(1).getMeter(), 0);
	}
}
