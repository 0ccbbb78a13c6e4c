/*
 * Tests the location tab, the electronic fence page and route tracking against a stub server, with
 * the demo account logged in before each test. Map state is read through the Baidu overlays on the
 * bmapView, filtered by type. The terminal is moved by editing its JSON through TerApi, and fences
 * are checked in the server's data, where a one-key fence is counted by its Name matching the
 * terminal's IMEI. The server is stopped after each test.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.TerApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationAndFenceTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * Keeps the map's own overlay order, which matters because callers read get(0) as the first
	 * overlay of that type.
	 */
	private static <T extends Overlay> List<T> overlays(View root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Overlay o : ((MapView) root.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (type.isInstance(o)) {
				list.add(type.cast(o));
			}
		}
		return list;
	}

	private static String text(View root, int id) {
		TextView v = root.findViewById(id);
		// An empty string for a missing view keeps waitUntil conditions false rather than
		// throwing.
		return v == null ? "" : v.getText().toString();
	}

	/**
	 * Counts the fences in the server data whose Name equals MyApplication.imeiNumber, which is
	 * how a one-key fence for this terminal is recognised.
	 */
	private int oneKeyFences() {
		int n = 0;
		for (JsonElement e : server.data.get("fences").getAsJsonObject().getAsJsonArray("fences")) {
			if (e.getAsJsonObject().get("Name").getAsString().equals(MyApplication.imeiNumber)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void locationTabShowsTheTerminalFollowsItAndSetsAOneKeyFence() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_location).performClick();
		final MainLocationServerFragment tab = (MainLocationServerFragment) main.locattionServerFragment;
		final View root = tab.getView();
		// The address starts short and fills in later, so the wait is for more than three
		// characters.
		TestSupport.waitUntil(() -> text(root, R.id.tv_info_address).length() > 3);
		assertEquals("粤B3K521 货车", text(root, R.id.tv_info_name));
		assertEquals("地址：广东省深圳市福田区福中三路 市民中心附近", text(root, R.id.tv_info_address));
		// The first marker sits at the terminal's map latitude, compared to within 1e-9.
		assertEquals(22.546042, overlays(root, Marker.class).get(0).getPosition().latitude, 1e-9);

		// the terminal drives to 华强北; refresh follows it
		JsonObject ter = TerApi.terminal(server, String.valueOf(MyApplication.terId));
		// Both the raw and the B coordinates are moved; the marker is expected at BLongitude
		// 114.100449.
		ter.addProperty("Latitude", 22.5445);
		ter.addProperty("Longitude", 114.0890);
		ter.addProperty("BLatitude", 22.547543);
		ter.addProperty("BLongitude", 114.100449);
		root.findViewById(R.id.btn_refresh).performClick();
		TestSupport.waitUntil(() -> overlays(root, Marker.class).get(0).getPosition().longitude == 114.100449);
		TestSupport.waitUntil(() -> text(root, R.id.tv_info_address).contains("华强北"));

		// one-key fence: a 300 m circle round the terminal, a second time removes it
		assertTrue(tab.MainInterface(1));
		TestSupport.waitUntil(() -> !overlays(root, Circle.class).isEmpty());
		Circle circle = overlays(root, Circle.class).get(0);
		assertEquals(300, circle.getRadius());
		// The circle is centred on the terminal's B latitude, 22.547543, not its raw one.
		assertEquals(22.547543, circle.getCenter().latitude, 1e-9);
		assertEquals(1, oneKeyFences());
		tab.MainInterface(1);
		TestSupport.waitUntil(() -> overlays(root, Circle.class).isEmpty());
		assertEquals(0, oneKeyFences());
	}

	@Test
	public void fencePageListsDrawsCreatesAndDeletes() {
		ElectronicFenceActivity page = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().get();
		final ListView list = page.findViewById(R.id.lv_fence);
		final View root = page.getWindow().getDecorView();
		// The server starts with two fences for this account.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		// Settling lets the list lay out its rows before getChildAt is used.
		TestSupport.settle(100);

		// the chosen fence is drawn from its region
		list.performItemClick(list.getChildAt(1), 1, 1);
		Circle drawn = overlays(root, Circle.class).get(0);
		assertEquals(800, drawn.getRadius());
		assertEquals(22.5483, drawn.getCenter().latitude, 1e-9);

		// a tap on the map picks the centre of a new one
		MapView map = page.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point (60, 80), 50 ms apart, make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 80, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 80, 0));
		// The same screen point is converted to a map coordinate so the saved centre can be
		// compared with it later.
		LatLng tapped = map.getMap().getProjection().fromScreenLocation(new android.graphics.Point(60, 80));
		((EditText) page.findViewById(R.id.et_fence_name)).setText("学校");
		((EditText) page.findViewById(R.id.et_fence_radius)).setText("200");
		page.findViewById(R.id.btn_fence_save).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);

		// still there when the page is opened again
		page.finish();
		// Reopening reloads the list from the server, proving the new fence was stored there.
		page = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().get();
		final ListView again = page.findViewById(R.id.lv_fence);
		TestSupport.waitUntil(() -> again.getAdapter().getCount() == 3);
		TestSupport.settle(100);
		assertEquals("学校", text(again.getChildAt(2), R.id.tv_fence_name));
		assertEquals("半径 200 米", text(again.getChildAt(2), R.id.tv_fence_radius));
		again.performItemClick(again.getChildAt(2), 2, 2);
		Circle created = overlays(page.getWindow().getDecorView(), Circle.class).get(0);
		// A tolerance of 1e-6 allows for rounding as the centre goes to the server and back.
		assertEquals(tapped.latitude, created.getCenter().latitude, 1e-6);
		assertEquals(tapped.longitude, created.getCenter().longitude, 1e-6);

		again.getChildAt(2).findViewById(R.id.btn_fence_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> again.getAdapter().getCount() == 2);
		assertFalse(server.data.get("fences").toString().contains("学校"));
	}

	@Test
	public void walkingTrackingJoinsThePhoneToTheTerminalAndCarTrackingShowsBoth() {
		Context app = RuntimeEnvironment.getApplication();
		// Fine location is granted and a GPS fix is supplied, so the phone has a position to route
		// from.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.5400);
		phone.setLongitude(114.0500);
		phone.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle(100);
		MainLocationServerFragment tab = (MainLocationServerFragment) main.locattionServerFragment;
		// These fields choose a walking route before MainInterface(5) starts tracking.
		tab.isClickFromCarOrBusNav = true;
		tab.mNavigationType = TrackingRoute.WALKING;
		assertTrue(tab.MainInterface(5));
		final View root = tab.getView();
		TestSupport.waitUntil(() -> !overlays(root, Polyline.class).isEmpty());
		assertFalse(tab.isHidden());
		List<LatLng> line = overlays(root, Polyline.class).get(0).getPoints();
		// from the phone (GPS turned into map coordinates) to the terminal
		assertEquals(22.5400, line.get(0).latitude, 0.01);
		assertTrue(line.get(0).latitude != 22.5400);
		// The line ends at the terminal's map coordinates.
		assertEquals(22.546042, line.get(line.size() - 1).latitude, 1e-9);
		assertEquals(114.069564, line.get(line.size() - 1).longitude, 1e-9);

		NavigationActivity car = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		final View carRoot = car.getWindow().getDecorView();
		// The navigate button turns on once the car page has its positions and route.
		TestSupport.waitUntil(() -> car.findViewById(R.id.btn_navigate).isEnabled());
		// Markers and polylines together make three overlays on the car page.
		assertEquals(3, overlays(carRoot, Marker.class).size() + overlays(carRoot, Polyline.class).size());
		// The car route starts from the same converted phone point as the walking line.
		assertEquals(line.get(0).latitude, overlays(carRoot, Polyline.class).get(0).getPoints().get(0).latitude, 1e-9);
	}
}
