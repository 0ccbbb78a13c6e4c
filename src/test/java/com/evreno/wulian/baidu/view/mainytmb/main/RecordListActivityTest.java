/*
 * Robolectric tests of the voice-record page for terminal 458105. The page lists the server's
 * records and sends a record command whose length comes from a WheelView. It plays a chosen record
 * through MediaPlayer, which Robolectric shadows. Two more tests work the wheel directly: one
 * gives it a NumericRevisionWheelAdapter with a label, the other drags it just over one item
 * height and checks the single change it reports. setUp sets the terminal id before building the
 * page, so the page's requests are made for that terminal.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.wheelview.WheelView;
import com.evreno.wulian.baidu.custom.wheelview.adapter.NumericRevisionWheelAdapter;
import com.evreno.wulian.baidu.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

	private StubServer server;
	private RecordListActivity page;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		// The id must be set before buildActivity, because the list is requested while the page is
		// being set up.
		MyApplication.terId = 458105;
		page = Robolectric.buildActivity(RecordListActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * Builds a fresh row from the adapter with no convertView, so text can be read at any position
	 * without the ListView laying rows out.
	 */
	private String row(int position, int id) {
		ListView list = page.findViewById(R.id.lv_record);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsRecordsAsksForA30SecondOneAndPlays() {
		ListView list = page.findViewById(R.id.lv_record);
		// The server holds three records for this terminal.
		TestSupport.waitUntil(() -> list.getCount() == 3);
		assertEquals("2024-05-20 08:10:00", row(0, R.id.tv_record_time));
		assertEquals("时长：60秒", row(0, R.id.tv_record_length));

		// The wheel shows five items, and child 2 is the middle one, the current choice; it starts
		// at 30 seconds.
		WheelView wheel = page.findViewById(R.id.wv_record_length);
		assertEquals("30秒", ((TextView) wheel.getChildAt(2)).getText().toString());
		page.findViewById(R.id.btn_record).performClick();
		// The command adds a fourth record, and the new 30-second one is listed first, at position
		// 0.
		TestSupport.waitUntil(() -> list.getCount() == 4);
		assertEquals("录音指令已发送，终端将录音30秒", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals("时长：30秒", row(0, R.id.tv_record_length));

		// The shadow player needs media registered for this exact URL or it cannot prepare it;
		// MediaInfo(60000, 0) declares 60 s of audio with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HttpUtil.baseUrl + "ter/RecordFile?id=3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// After the insert, position 1 holds the former first row, the 60-second record; the click
		// passes no row view and id 0.
		list.performItemClick(null, 1, 0);
		// mPlayer is read straight from the activity, which the test can do because it shares the
		// page's package.
		TestSupport.waitUntil(() -> page.mPlayer.isPlaying());
	}

	@Test
	public void aWheelOfNumbersShowsEachNumberWithItsLabel() {
		// A wheel of the numbers 1 to 5, so item 0 shows 1 followed by the minute label.
		NumericRevisionWheelAdapter minutes = new NumericRevisionWheelAdapter(page, 1, 5);
		minutes.setLabel(page.getString(R.string.record_minute));
		WheelView wheel = page.findViewById(R.id.wv_record_length);
		wheel.setViewAdapter(minutes);
		// With no convertView, getItem builds a new TextView for item 0.
		TextView first = (TextView) minutes.getItem(0, null, wheel);
		assertEquals("1" + page.getString(R.string.record_minute), first.getText().toString());
	}

	@Test
	public void draggingTheWheelUpOneItemTellsTheChange() {
		WheelView wheel = page.findViewById(R.id.wv_record_length);
		List<String> told = new ArrayList<>();
		wheel.addChangingListener((w, oldValue, newValue) -> told.add(oldValue + "->" + newValue));
		// The wheel shows five items, so one item is a fifth of its height; the assert guards
		// against an unlaid-out view, where the drag would cover no distance.
		float itemHeight = wheel.getHeight() / 5f;
		assertTrue(itemHeight > 0);
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// The move is 1.2 item heights upward; with a 250 px wheel, an item is 50 px and y goes
		// from 100 to 40. That is more than one item and less than one and a half, so the wheel
		// should settle one item on.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 - itemHeight * 1.2f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 - itemHeight * 1.2f, 0));
		// Exactly one change is reported, from index 0 (30 seconds) to index 1, which the middle
		// child then shows as 1分钟.
		assertEquals("[0->1]", told.toString());
		assertEquals("1分钟", ((TextView) wheel.getChildAt(2)).getText().toString());
	}
}
