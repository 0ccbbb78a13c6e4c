/*
 * Robolectric tests of the track playback screen, each run against a fresh StubServer after
 * logging in as demo. The page is opened for terminal 458101, and the tests expect it to load
 * today's track by itself, with no query click. Helpers read any text view and collect the map's
 * overlays of one type. queryDay types a whole-day range into the two time fields and clicks
 * query. The tests check the summary tip, the drawn line and markers, the speed and play buttons
 * through to the end of playback, and that each query starts its mileage from zero.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

	/**
	 * Started in setUp and stopped in tearDown, so every test reads the same initial server data.
	 */
	private StubServer server;
	private PlaybackActivity page;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		// The name and id travel under the keys TerName and terId, and every tip asserted below is
		// for terminal 458101's data.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
				.putExtra("TerName", "粤B3K521 货车").putExtra("terId", 458101);
		// setup() takes the activity through create, start and resume before any test body runs.
		page = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * The cast to TextView also fits the EditText and Button views read here, since both extend
	 * it.
	 */
	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Filters getOverlays() by runtime type and keeps the map's drawing order, so index 0 is the
	 * first overlay of that type added; the list is empty when none match.
	 */
	private <T extends Overlay> List<T> overlays(Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Overlay o : ((MapView) page.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (type.isInstance(o)) {
				list.add(type.cast(o));
			}
		}
		return list;
	}

	/** Asks for the whole day daysAgo days before today. */
	private void queryDay(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Subtracting through Calendar crosses month and year boundaries; a daysAgo of 1 on the
		// first of a month gives the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// Locale.US keeps the digits ASCII under any default locale, so the fields read like
		// 2024-05-19 00:00:00.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		((EditText) page.findViewById(R.id.et_start_time)).setText(day + " 00:00:00");
		((EditText) page.findViewById(R.id.et_end_time)).setText(day + " 23:59:59");
		// The answer arrives later, so callers wait on the tip text before asserting.
		page.findViewById(R.id.btn_query).performClick();
	}

	@Test
	public void todaysTrackIsDrawnAndPlaysToTheEndWithItsMileage() {
		// The summary tip begins with 共, so the full text is compared only once that prefix shows
		// the answer has been drawn.
		TestSupport.waitUntil(() -> text(R.id.tv_playback_tip).startsWith("共"));
		assertEquals("共12个点，里程6.2公里", text(R.id.tv_playback_tip));
		// The polyline has one vertex per point, matching the 12 in the tip.
		assertEquals(12, overlays(Polyline.class).get(0).getPoints().size());
		// start, end and the moving marker
		assertEquals(3, overlays(Marker.class).size());

		View speed = page.findViewById(R.id.btn_speed);
		// Three clicks must end on the 8倍速 label; the test fixes only where the cycle ends, not
		// the labels in between.
		speed.performClick();
		speed.performClick();
		speed.performClick();
		assertEquals("8倍速", text(R.id.btn_speed));
		page.findViewById(R.id.btn_play).performClick();
		// While playback runs, the play button shows 暂停.
		assertEquals("暂停", text(R.id.btn_play));
		TestSupport.waitUntil(() -> text(R.id.tv_playback_tip).startsWith("回放结束"));
		assertEquals("回放结束，总里程6.2公里", text(R.id.tv_playback_tip));
		// At the last point, the per-point mileage equals the query's total.
		assertEquals("里程：6.2公里", text(R.id.tv_point_mileage));
		List<Marker> markers = overlays(Marker.class);
		// In drawing order, marker 1 is the end marker and marker 2 the moving one, so after
		// playback they share a longitude to within 1e-9.
		assertEquals(markers.get(1).getPosition().longitude, markers.get(2).getPosition().longitude, 1e-9);
	}

	@Test
	public void eachQueryCountsItsMileageFromZeroAndAnEmptyDaySaysSo() {
		// Waiting for 共12, not just 共, ensures today's answer is in before the next query, so a
		// late reply cannot overwrite the tip checked below.
		TestSupport.waitUntil(() -> text(R.id.tv_playback_tip).startsWith("共12"));
		queryDay(1);
		TestSupport.waitUntil(() -> text(R.id.tv_playback_tip).startsWith("共8"));
		// yesterday's 3.8 km alone, not added to today's 6.2
		assertEquals("共8个点，里程3.8公里", text(R.id.tv_playback_tip));

		queryDay(3);
		// The server holds no track three days back, so the tip must be exactly the no-data
		// message.
		TestSupport.waitUntil(() -> text(R.id.tv_playback_tip).equals("该时间段没有轨迹数据"));
		// An empty answer leaves no line on the map, and play is disabled because there is nothing
		// to play.
		assertTrue(overlays(Polyline.class).isEmpty());
		assertTrue(!page.findViewById(R.id.btn_play).isEnabled());
	}
}
