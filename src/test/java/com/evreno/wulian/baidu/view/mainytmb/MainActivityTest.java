/*
 * Drives the home screen MainActivity against a stub server that is started for each test, with
 * the demo account logged in through TestSupport. Each test opens home from the intent the login
 * step started. It then works the tiles, the advert banner, pull-to-refresh, the notice poll, the
 * language switch, the menu log-out, or an auto-login with a changed password. State carries
 * between steps through MyApplication's static fields, SPUtils preferences and the server's JSON
 * data, which some tests edit before acting. The server is stopped after every test.
 */
package com.evreno.wulian.baidu.view.mainytmb;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.ImageMoreCircle;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.service.PushService;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.about.AboutActivity;
import com.evreno.wulian.baidu.view.head.SwitchLanguage;
import com.evreno.wulian.baidu.view.login.LoginActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, switch language, log out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The stub server; tests change its data JSON to alter what the app is told.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before login because logging in talks to it.
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Logging in leaves MainActivity as the application's next started activity, which
		// openMain consumes.
		TestSupport.login("demo", "123456");
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Opens the home screen the way the login page started it. */
	private ActivityController<MainActivity> openMain() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so a second openMain
		// needs another start of the home screen first.
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		TestSupport.settle(100);
		return controller;
	}

	/**
	 * The grid's adapter items are the tile views themselves, matched by their data's identifier;
	 * a missing identifier fails the test with its name.
	 */
	private static ImageMoreCircle tile(MainActivity main, int gridId, String identifier) {
		GridView grid = main.findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ImageMoreCircle tile = (ImageMoreCircle) grid.getAdapter().getItem(i);
			if (identifier.equals(tile.getData().getIdentifier())) {
				return tile;
			}
		}
		throw new AssertionError("no tile " + identifier);
	}

	@Test
	public void homeShowsTerminalTilesAndServerBannerAndKeepsATappedTileFirst() {
		ActivityController<MainActivity> controller = openMain();
		final MainActivity main = controller.get();
		assertEquals("当前设备：粤B3K521 货车", ((TextView) main.findViewById(R.id.tv_device_name)).getText().toString());
		// Four recent-operation tiles and eight quick-navigation tiles for this account.
		assertEquals(4, ((GridView) main.findViewById(R.id.gv_zuijin_caozuo)).getAdapter().getCount());
		assertEquals(8, ((GridView) main.findViewById(R.id.gv_kuaisu_daohang)).getAdapter().getCount());

		// the adverts of this system replace the default banner, with a dot each, and are cached
		final ViewPager banner = main.findViewById(R.id.vp_cycle_pager);
		// The banner fills in asynchronously once the server's adverts arrive, so it is polled
		// until it holds exactly two pages.
		TestSupport.waitUntil(() -> banner.getAdapter().getCount() == 2);
		assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
		String cached = SPUtils.getString(app, "ADVERTISE_sysid=1001", "");
		assertTrue(cached, cached.matches("http://\\S+advert_green\\.png,https://www\\.example\\.com/card;"
				+ "http://\\S+advert_blue\\.png,http://www\\.example\\.com/tracker"));

		// its image comes from the server; tapping it opens its link
		final ImageView first = (ImageView) banner.getChildAt(0);
		// Waiting for the drawable ensures the image download finished before the page is tapped.
		TestSupport.waitUntil(() -> first.getDrawable() != null);
		// Clearing the queue makes the next started activity the one caused by the tap, not an
		// earlier start.
		shadowOf(app).clearNextStartedActivities();
		first.performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/card", link.getDataString());

		// alarm records switch to the alarm tab
		tile(main, R.id.gv_main_bottom, "alertRecord").performClick();
		TestSupport.settle(50);
		assertFalse(main.msgCenterFragment.isHidden());
		assertTrue(main.mainFragment.isHidden());
		// Switches back to the home tab before the next tile is used.
		main.MainInterface(MainActivity.TAB_HOME);

		// a bottom tile opens its page and comes first among the recent tiles after a restart
		shadowOf(app).clearNextStartedActivities();
		tile(main, R.id.gv_main_bottom, "aboutApp").performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		TestSupport.settle(50);
		// The first instance is destroyed and a fresh one is built without an intent, so the
		// recent order must survive outside the activity.
		controller.pause().stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle(50);
		ImageMoreCircle recent = (ImageMoreCircle) ((GridView) again.findViewById(R.id.gv_zuijin_caozuo)).getAdapter().getItem(0);
		assertEquals("aboutApp", recent.getData().getIdentifier());
	}

	@Test
	public void aTileMadeWithAStyleDrawsLikeTheOthers() {
		// Builds a tile in code rather than from a layout and draws it at 120 x 150 onto a bitmap;
		// the test passes if measuring, layout and drawing throw nothing.
		HomeIcon data = new HomeIcon();
		data.setBackColor(0xff2d4f73);
		data.setIconFont("\ue722");
		data.setBodyText("关于");
		ImageMoreCircle tile = new ImageMoreCircle(app, null, 0);
		tile.setData(120, 150, data);
		tile.measure(0, 0);
		tile.layout(0, 0, 120, 150);
		tile.draw(new Canvas(Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pullingTheHomePageDownReloadsTheTerminalsOrdersAndStopsTheSpinner() {
		ShadowView.setUseRealViewAnimations(true); // the spinner moves as its window is drawn, as on a phone
		try {
			MainActivity main = openMain().get();
			// The switches row belongs to the device fragment; it becomes visible once the first
			// terminal's switches have loaded.
			View switches = main.sheBeiManagerFragment.getView().findViewById(R.id.rl_onoff);
			TestSupport.waitUntil(() -> switches.getVisibility() == View.VISIBLE);
			// The terminal is changed before the pull, so the reload must fetch the new terminal's
			// orders.
			MyApplication.terId = 458106; // a terminal without switches
			SwipeRefreshLayout pull = main.findViewById(R.id.isl_refresh);
			// Drags from (100, 50) to (100, 450), a 400 px pull down the refresh layout.
			TestSupport.drag(pull, 100, 50, 100, 450);
			assertTrue(pull.isRefreshing());
			View window = main.getWindow().getDecorView();
			// Each poll draws one frame so the spinner's animation advances. Polling ends only
			// when refreshing has stopped and the switch group is hidden.
			TestSupport.waitUntil(() -> {
				TestSupport.drawFrame(window);
				return !pull.isRefreshing() && switches.getVisibility() == View.GONE;
			});
		} finally {
			// Restored in finally because the flag is global and would otherwise stay on for later
			// tests.
			ShadowView.setUseRealViewAnimations(false);
		}
	}

	@Test
	public void aNoticeFetchedByThePollShowsOnTheOpenHomePage() {
		PushService.isrun = false;
		MainActivity main = openMain().get();
		TextView line = main.findViewById(R.id.tv_pushmsg);
		// Before any poll, the line shows the app's default greeting string.
		assertEquals(main.getString(R.string.zhuhe_ytmb_app_up), line.getText().toString());
		Intent poll = null;
		// Drains every started service and keeps the last PushService intent, so poll is null if
		// none was started.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(PushService.class.getName())) {
				poll = intent;
			}
		}
		// Runs the poll service with flags 0 and start id 1.
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, poll).create().startCommand(0, 1);
		// demo's own notice is the newest of the two
		TestSupport.waitUntil(() -> "您名下有终端的流量卡即将到期，请及时续费。".equals(line.getText().toString()));
		service.destroy();
		// The poll stored both notices, and the line shows the newer one.
		assertEquals(2, MyApplication.noticeList.size());
	}

	@Test
	public void switchingLanguageStoresItAndRebuildsHome() {
		MainActivity main = openMain().get();
		tile(main, R.id.gv_main_bottom, "switch_language").performClick();
		// The language page is started for a result, which is how home learns that the language
		// changed.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SwitchLanguage.class.getName(), started.intent.getComponent().getClassName());

		SwitchLanguage language = Robolectric.buildActivity(SwitchLanguage.class, started.intent).setup().get();
		language.findViewById(R.id.rb_language_en).performClick();
		assertEquals("en", SPUtils.getString(app, "switch_language", ""));
		assertTrue(language.isFinishing());
		assertEquals(SwitchLanguage.RESULT_LANGUAGE_CHANGED, shadowOf(language).getResultCode());

		// Robolectric does not pass a finished activity's result back on its own, so main is
		// handed the result code directly.
		shadowOf(main).receiveResult(started.intent, SwitchLanguage.RESULT_LANGUAGE_CHANGED, null);
		TestSupport.settle(100);
		// currentMainActivity points at the instance now alive; assertNotSame proves home was
		// recreated rather than reused.
		MainActivity rebuilt = (MainActivity) MyApplication.currentMainActivity;
		assertNotSame(main, rebuilt);
		assertEquals("当前设备：粤B3K521 货车", ((TextView) rebuilt.findViewById(R.id.tv_device_name)).getText().toString());
	}

	@Test
	public void logOutFromTheMenuOpensLoginAndTheNextStartDoesNotLogIn() {
		MainActivity main = openMain().get();
		main.findViewById(R.id.iftv_head_menu).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		// The fifth menu entry, index 4, is the log-out item.
		assertEquals("退出账户", items.getAdapter().getItem(4));
		shadowOf(app).clearNextStartedActivities();
		// Clicks row 4 with its own view, position 4 and id 4, as a real list tap would.
		items.performItemClick(items.getAdapter().getView(4, null, items), 4, 4);

		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default of true makes the assertion prove the extra was explicitly set to false.
		assertFalse(login.getBooleanExtra("xiaxian", true));
		assertTrue(main.isFinishing());
		assertEquals(0, MyApplication.terId);
		// The default "x" tells an emptied terminal name apart from a missing key.
		assertEquals("", SPUtils.getString(app, "TER_NAME", "x"));

		// A fresh login page after log-out must not start home by itself, so nothing is started
		// within the settle time.
		Robolectric.buildActivity(LoginActivity.class).setup();
		TestSupport.settle(200);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void autoLoginWithAChangedPasswordLogsTheHomeScreenOut() {
		// Changes the demo user's password in the server data, so the stored credentials no longer
		// match.
		for (JsonElement user : server.data.get("users").getAsJsonObject().getAsJsonArray("users")) {
			if ("demo".equals(user.getAsJsonObject().get("Account").getAsString())) {
				user.getAsJsonObject().addProperty("Password", "changed");
			}
		}
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(LoginActivity.class).setup(); // auto-login opens home at once
		MainActivity main = openMain().get();
		// Home finishes once the server rejects the old password, and the login page is started in
		// its place.
		TestSupport.waitUntil(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SPUtils.getString(app, "TER_NAME", "x"));
	}
}
