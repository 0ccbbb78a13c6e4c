/*
 * Tests the terminal list page against a StubServer after logging in as demo. setUp opens the page
 * and waits for the first page of rows, so each test starts from a filled list. Helpers read the
 * list through its adapter, leaving out header and footer views. They drive the list with clicks,
 * popup items and simulated drags from TestSupport. Most checks poll with waitUntil because the
 * list refills asynchronously after a search, filter, sort or follow.
 */
package com.evreno.wulian.baidu.view.devicelist;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.text.Collator;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicelistActivityTest {

	private StubServer server;
	/**
	 * Kept so a test can destroy the page and reopen it.
	 */
	private ActivityController<DevicelistActivity> controller;
	private DevicelistActivity activity;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		open();
		// the demo account owns 20 terminals: the first page holds 15
		TestSupport.waitUntil(() -> rows() == 15);
	}

	/**
	 * Builds a new page and rebinds activity and lv; every helper reads these fields, so after
	 * open() they act on the new page.
	 */
	private void open() {
		controller = Robolectric.buildActivity(DevicelistActivity.class).setup();
		activity = controller.get();
		lv = activity.findViewById(R.id.lv);
	}

	/** Scrolls to the list's end and pulls it up. */
	private void pullUp() {
		// Selecting the last adapter position scrolls to the list's end; settle lets layout catch
		// up before the drag from y 250 up to y 100 on the refresh layout.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		TestSupport.settle(200);
		TestSupport.drag(activity.findViewById(R.id.srf_refresh), 100, 250, 100, 100);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Terminal rows (the list's adapter less its header and any footer). */
	private int rows() {
		// Before an adapter is set this returns 0, so waitUntil conditions can be evaluated before
		// the first page loads.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The names of the rows, in order. */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// Each row view is made fresh by the adapter with a null convertView, so rows off screen
		// are read too.
		for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + rows(); i++) {
			View row = adapter.getView(i, null, lv);
			names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** Picks a line of the sort popup: 0 default, 1 by name, 2 by time. */
	private void sort(int position) {
		activity.findViewById(R.id.rl_sort).performClick();
		ListView popup = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		// The line index is passed as both position and id.
		popup.performItemClick(null, position, position);
	}

	private void search(String text) {
		((EditText) activity.findViewById(R.id.et_search)).setText(text);
		activity.findViewById(R.id.rl_search).performClick();
	}

	@Test
	public void choosingATerminalClosesTheListAndTheHomePageShowsIt() {
		// The home page is paused and stopped, so it is in the background while the list sets the
		// current terminal; restart and resume later show whether it picks up the change.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		assertEquals("粤B3K521 货车", names().get(0)); // followed and alarming comes first
		// getChildAt counts visible children including headers, so header count plus 1 is the
		// second terminal row.
		View row = lv.getChildAt(lv.getHeaderViewsCount() + 1);
		String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag with equal start and end points acts as a tap at the row's vertical middle.
		TestSupport.drag(lv, 100, y, 100, y); // a tap on the second terminal
		assertTrue(activity.isFinishing());
		assertEquals(name, MyApplication.terName);
		// The row shows the IMEI with an "IMEI: " prefix, which must match the terminal now in
		// MyApplication.
		assertEquals(((TextView) row.findViewById(R.id.tv_imei)).getText().toString(), "IMEI: " + MyApplication.imeiNumber);
		home.restart().resume();
		assertEquals("当前设备：" + name, ((TextView) home.get().findViewById(R.id.tv_device_name)).getText().toString());
	}

	@Test
	public void pullingUpAtTheBottomLoadsTheNextPageThenSaysThereIsNoMore() {
		// opened again soon after, the list shows its first page from its store and goes on from there
		activity.finish();
		// Destroying the controller ends the old page before a new one is opened.
		controller.destroy();
		open();
		// No wait: the reopened page has 15 rows as soon as setup returns.
		assertEquals(15, rows());
		pullUp();
		// The second page adds the remaining 5 rows.
		TestSupport.waitUntil(() -> rows() == 20);

		pullUp();
		ListAdapter adapter = lv.getAdapter();
		// The adapter's last position is the footer; after the second pull it shows no_data and
		// the row count stays 20.
		View footer = adapter.getView(adapter.getCount() - 1, null, lv);
		assertEquals(activity.getString(R.string.no_data),
				((TextView) footer.findViewById(R.id.pull_to_refresh_loadmore_text)).getText().toString());
		assertEquals(20, rows());
	}

	@Test
	public void searchFindsByPartOfNameOrImeiAndNothingEmptiesTheList() {
		search("冷链");
		TestSupport.waitUntil(() -> rows() == 2);
		assertEquals(Arrays.asList("冷链车01", "冷链车02"), names());
		// Part of an IMEI matches too, narrowing to one terminal.
		search("7119");
		TestSupport.waitUntil(() -> rows() == 1);
		assertEquals(Arrays.asList("测试终端T20"), names());
		search("没有这个终端");
		TestSupport.waitUntil(() -> rows() == 0);
	}

	@Test
	public void theOfflineFilterShowsJustOfflineTerminals() {
		activity.findViewById(R.id.rl_offline).performClick();
		// Four terminals are offline; the list order follows the rule stated below.
		TestSupport.waitUntil(() -> rows() == 4);
		// the alarming one first, then by TerId
		assertEquals(Arrays.asList("冷链车01", "老人定位器-奶奶", "摩托车-阿强", "中巴车"), names());
	}

	@Test
	public void followingATerminalPutsItUnderTheAttentionFilter() {
		search("小轿车");
		TestSupport.waitUntil(() -> rows() == 1);
		// Lets the row be laid out so its top and height are real before dragging.
		TestSupport.settle(200);
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		TextView action = row.findViewById(R.id.tv_attention);
		assertEquals(activity.getString(R.string.attention), action.getText().toString());
		float y = row.getTop() + row.getHeight() / 2f;
		// A right-to-left drag slides the row open until its scroll equals the action view's
		// width.
		TestSupport.drag(lv, lv.getWidth() - 20, y, 20, y); // slide the row open
		assertTrue(action.getWidth() > 0);
		assertEquals(action.getWidth(), row.getScrollX());

		// A tap near the right edge lands on the revealed action, closing the row and sending the
		// follow request.
		TestSupport.drag(lv, lv.getWidth() - 10, y, lv.getWidth() - 10, y); // tap the action
		assertEquals(0, row.getScrollX());
		// The row is looked up again because the reply refreshes the list.
		TestSupport.waitUntil(() -> activity.getString(R.string.cancel_attention).equals(
				((TextView) lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.tv_attention)).getText().toString()));

		activity.findViewById(R.id.rl_attention).performClick();
		// The filter now holds 5 rows, one more than the 4 the next test starts with.
		TestSupport.waitUntil(() -> rows() == 5);
		assertTrue(names().contains("粤B8M907 小轿车"));
		assertFalse(names().contains("张三的电动车"));
	}

	@Test
	public void unfollowingUnderTheAttentionFilterLeavesTheOthersWhichSortByName() {
		activity.findViewById(R.id.rl_attention).performClick();
		TestSupport.waitUntil(() -> rows() == 4);
		// Kept to compare with after the first followed terminal is removed.
		List<String> followed = names();
		TestSupport.settle(200);
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		float y = row.getTop() + row.getHeight() / 2f;
		TestSupport.drag(lv, lv.getWidth() - 20, y, 20, y); // slide the row open
		TestSupport.drag(lv, lv.getWidth() - 10, y, lv.getWidth() - 10, y); // tap 取消关注
		TestSupport.waitUntil(() -> rows() == 3);
		// Only the first row goes; the other three keep their order.
		assertEquals(followed.subList(1, 4), names());

		sort(1);
		// Waits for the order to change, which assumes the by-name order differs from the current
		// one.
		TestSupport.waitUntil(() -> !names().equals(followed.subList(1, 4)));
		List<String> byName = new ArrayList<String>(followed.subList(1, 4));
		// A Collator for Locale.CHINA gives the expected by-name order.
		byName.sort(Collator.getInstance(Locale.CHINA));
		assertEquals(byName, names());
	}

	@Test
	public void theDefaultSortAfterTheTimeSortListsAsBefore() {
		List<String> before = names();
		sort(2);
		// The time sort must change the order before the default is chosen again.
		TestSupport.waitUntil(() -> !names().equals(before));
		sort(0);
		TestSupport.waitUntil(() -> names().equals(before));
		// settle plus the repeated check confirm the default order still holds after any late
		// refresh, not only at the moment it first matched.
		TestSupport.settle(300);
		assertEquals(before, names());
	}
}
