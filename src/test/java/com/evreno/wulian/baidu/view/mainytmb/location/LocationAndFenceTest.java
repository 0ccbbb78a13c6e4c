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
		System.out.println("TIMING login0 " + System.currentTimeMillis());TestSupport.login("demo", "123456");System.out.println("TIMING login1 " + System.currentTimeMillis());
	}

	@After
	public void tearDown() {
		server.stop();
	}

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
		TextView v = (TextView) root.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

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
		TestSupport.waitUntil(() -> text(root, R.id.tv_info_address).length() > 3);
		assertEquals("粤B3K521 货车", text(root, R.id.tv_info_name));
		assertEquals("地址：广东省深圳市福田区福中三路 市民中心附近", text(root, R.id.tv_info_address));
		assertEquals(22.546042, overlays(root, Marker.class).get(0).getPosition().latitude, 1e-9);

		// the terminal drives to 华强北; refresh follows it
		JsonObject ter = TerApi.terminal(server, String.valueOf(MyApplication.terId));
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
		assertEquals(22.547543, circle.getCenter().latitude, 1e-9);
		assertEquals(1, oneKeyFences());
		tab.MainInterface(1);
		TestSupport.waitUntil(() -> overlays(root, Circle.class).isEmpty());
		assertEquals(0, oneKeyFences());
	}

	@Test
	public void fencePageListsDrawsCreatesAndDeletes() {
		ElectronicFenceActivity page = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().get();
		System.out.println("TIMING 122 " + System.currentTimeMillis());
		final ListView list = (ListView) page.findViewById(R.id.lv_fence);
		System.out.println("TIMING 123 " + System.currentTimeMillis());
		final View root = page.getWindow().getDecorView();
		System.out.println("TIMING 124 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		System.out.println("TIMING 125 " + System.currentTimeMillis());
		TestSupport.settle(100);
		System.out.println("TIMING 126 " + System.currentTimeMillis());

		// the chosen fence is drawn from its region
		list.performItemClick(list.getChildAt(1), 1, 1);
		System.out.println("TIMING 129 " + System.currentTimeMillis());
		Circle drawn = overlays(root, Circle.class).get(0);
		System.out.println("TIMING 130 " + System.currentTimeMillis());
		assertEquals(800, drawn.getRadius());
		System.out.println("TIMING 131 " + System.currentTimeMillis());
		assertEquals(22.5483, drawn.getCenter().latitude, 1e-9);
		System.out.println("TIMING 132 " + System.currentTimeMillis());

		// a tap on the map picks the centre of a new one
		MapView map = (MapView) page.findViewById(R.id.bmapView);
		System.out.println("TIMING 135 " + System.currentTimeMillis());
		long t = SystemClock.uptimeMillis();
		System.out.println("TIMING 136 " + System.currentTimeMillis());
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 80, 0));
		System.out.println("TIMING 137 " + System.currentTimeMillis());
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 80, 0));
		System.out.println("TIMING 138 " + System.currentTimeMillis());
		LatLng tapped = map.getMap().getProjection().fromScreenLocation(new android.graphics.Point(60, 80));
		System.out.println("TIMING 139 " + System.currentTimeMillis());
		((EditText) page.findViewById(R.id.et_fence_name)).setText("学校");
		System.out.println("TIMING 140 " + System.currentTimeMillis());
		((EditText) page.findViewById(R.id.et_fence_radius)).setText("200");
		System.out.println("TIMING 141 " + System.currentTimeMillis());
		page.findViewById(R.id.btn_fence_save).performClick();
		System.out.println("TIMING 142 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		System.out.println("TIMING 143 " + System.currentTimeMillis());

		// still there when the page is opened again
		page.finish();
		System.out.println("TIMING 146 " + System.currentTimeMillis());
		page = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().get();
		System.out.println("TIMING 147 " + System.currentTimeMillis());
		final ListView again = (ListView) page.findViewById(R.id.lv_fence);
		System.out.println("TIMING 148 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> again.getAdapter().getCount() == 3);
		System.out.println("TIMING 149 " + System.currentTimeMillis());
		TestSupport.settle(100);
		System.out.println("TIMING 150 " + System.currentTimeMillis());
		assertEquals("学校", text(again.getChildAt(2), R.id.tv_fence_name));
		System.out.println("TIMING 151 " + System.currentTimeMillis());
		assertEquals("半径 200 米", text(again.getChildAt(2), R.id.tv_fence_radius));
		System.out.println("TIMING 152 " + System.currentTimeMillis());
		again.performItemClick(again.getChildAt(2), 2, 2);
		System.out.println("TIMING 153 " + System.currentTimeMillis());
		Circle created = overlays(page.getWindow().getDecorView(), Circle.class).get(0);
		System.out.println("TIMING 154 " + System.currentTimeMillis());
		assertEquals(tapped.latitude, created.getCenter().latitude, 1e-6);
		System.out.println("TIMING 155 " + System.currentTimeMillis());
		assertEquals(tapped.longitude, created.getCenter().longitude, 1e-6);
		System.out.println("TIMING 156 " + System.currentTimeMillis());

		again.getChildAt(2).findViewById(R.id.btn_fence_delete).performClick();
		System.out.println("TIMING 158 " + System.currentTimeMillis());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		System.out.println("TIMING 159 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> again.getAdapter().getCount() == 2);
		System.out.println("TIMING 160 " + System.currentTimeMillis());
		assertFalse(server.data.get("fences").toString().contains("学校"));
		System.out.println("TIMING 161 " + System.currentTimeMillis());
	}

	@Test
	public void walkingTrackingJoinsThePhoneToTheTerminalAndCarTrackingShowsBoth() {
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("TIMING 166 " + System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		System.out.println("TIMING 167 " + System.currentTimeMillis());
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		System.out.println("TIMING 168 " + System.currentTimeMillis());
		phone.setLatitude(22.5400);
		System.out.println("TIMING 169 " + System.currentTimeMillis());
		phone.setLongitude(114.0500);
		System.out.println("TIMING 170 " + System.currentTimeMillis());
		phone.setTime(System.currentTimeMillis());
		System.out.println("TIMING 171 " + System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
		System.out.println("TIMING 172 " + System.currentTimeMillis());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("TIMING 174 " + System.currentTimeMillis());
		TestSupport.settle(100);
		System.out.println("TIMING 175 " + System.currentTimeMillis());
		MainLocationServerFragment tab = (MainLocationServerFragment) main.locattionServerFragment;
		System.out.println("TIMING 176 " + System.currentTimeMillis());
		tab.isClickFromCarOrBusNav = true;
		System.out.println("TIMING 177 " + System.currentTimeMillis());
		tab.mNavigationType = 0;
		System.out.println("TIMING 178 " + System.currentTimeMillis());
		assertTrue(tab.MainInterface(5));
		System.out.println("TIMING 179 " + System.currentTimeMillis());
		final View root = tab.getView();
		System.out.println("TIMING 180 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> !overlays(root, Polyline.class).isEmpty());
		System.out.println("TIMING 181 " + System.currentTimeMillis());
		assertFalse(tab.isHidden());
		System.out.println("TIMING 182 " + System.currentTimeMillis());
		List<LatLng> line = overlays(root, Polyline.class).get(0).getPoints();
		System.out.println("TIMING 183 " + System.currentTimeMillis());
		// from the phone (GPS turned into map coordinates) to the terminal
		assertEquals(22.5400, line.get(0).latitude, 0.01);
		System.out.println("TIMING 185 " + System.currentTimeMillis());
		assertTrue(line.get(0).latitude != 22.5400);
		System.out.println("TIMING 186 " + System.currentTimeMillis());
		assertEquals(22.546042, line.get(line.size() - 1).latitude, 1e-9);
		System.out.println("TIMING 187 " + System.currentTimeMillis());
		assertEquals(114.069564, line.get(line.size() - 1).longitude, 1e-9);
		System.out.println("TIMING 188 " + System.currentTimeMillis());

		NavigationActivity car = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		System.out.println("TIMING 190 " + System.currentTimeMillis());
		final View carRoot = car.getWindow().getDecorView();
		System.out.println("TIMING 191 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> car.findViewById(R.id.btn_navigate).isEnabled());
		System.out.println("TIMING 192 " + System.currentTimeMillis());
		assertEquals(3, overlays(carRoot, Marker.class).size() + overlays(carRoot, Polyline.class).size());
		System.out.println("TIMING 193 " + System.currentTimeMillis());
		assertEquals(line.get(0).latitude, overlays(carRoot, Polyline.class).get(0).getPoints().get(0).latitude, 1e-9);
		System.out.println("TIMING 194 " + System.currentTimeMillis());
	}
}
