/*
 * Robolectric tests of alarm delivery to the account demo. An alarm reaches the app either by the
 * push SDK's PushManager.deliver, whose GeTuiReceiveIntentService runPush runs by hand, or by
 * PollGetService fetching from the StubServer. Either way the alarm is stored by PushMsgPollDao,
 * shown in the alarm tab's list and, with do-not-disturb off, posted as a notification. Each test
 * first logs in and builds MainActivity from the intent login started, then runs the push services
 * that started. The last test opens an alarm and follows it to the location tab's map.
 */
package com.evreno.wulian.baidu.view.mainytmb.message;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.dao.poll.getpush.PushMsgPollDao;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.service.GeTuiReceiveIntentService;
import com.evreno.wulian.baidu.service.PollGetService;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.message.msgset.MsgSettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms by push and by polling, the alarm tab, do-not-disturb. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	private StubServer server;
	/**
	 * Robolectric's application, whose shadow records started activities and services.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// isRun is static and outlives a test, so it is set back to false before each one.
		PollGetService.isRun = false;
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Logs in as demo and opens the home screen, which starts the push. */
	private MainActivity logInToMain() {
		TestSupport.login("demo", "123456");
		// MainActivity is built from the intent login queued, so it gets whatever extras login put
		// on it.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Runs what was started for the push (the app's GTIntentService) and returns the other started services. */
	private List<Intent> runPush() {
		// Services other than the push one, such as PollGetService, are returned for the caller to
		// run.
		List<Intent> others = new ArrayList<Intent>();
		Intent intent;
		// The queue is read again on every pass, so services that the push service starts while
		// running are drained too; the loop ends when none are left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(GeTuiReceiveIntentService.class.getName())) {
				// create() then startCommand(0, 1) runs onCreate and onStartCommand on this
				// thread, with flags 0 and start id 1.
				Robolectric.buildService(GeTuiReceiveIntentService.class, intent).create().startCommand(0, 1);
			} else {
				others.add(intent);
			}
		}
		// Runs work the service posted to the main looper before the caller looks at lists or
		// notifications.
		shadowOf(Looper.getMainLooper()).idle();
		return others;
	}

	private static String now() {
		// Gives the T-separated local time used in the alarm JSON, with ASCII digits forced by
		// Locale.US.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
	}

	/** An alarm of demo's first terminal, as the platform sends it. */
	private static String alarm(long alarmId, String time) {
		// StartTime and CreateTime keep the T form, while the content text uses a space; for
		// 2024-05-20T12:30:45 the content reads 862609000007100报警事件:2024-05-20 12:30:45断电报警.
		// UserId 1001 is the id the DAO lookups below use.
		return "{\"AlarmId\":" + alarmId + ",\"TerId\":458101,\"IMEI\":\"862609000007100\",\"AlarmCode\":\"DDBJ\","
				+ "\"AlarmContent\":\"862609000007100报警事件:" + time.replace('T', ' ') + "断电报警\",\"StartTime\":\"" + time
				+ "\",\"CreateTime\":\"" + time + "\",\"TerName\":\"粤B3K521 货车\",\"UserId\":1001,"
				+ "\"BLatitude\":22.546042,\"BLongitude\":114.069564}";
	}

	private void push(String json) {
		// UTF-8 bytes keep the Chinese text intact; runPush then runs the service that deliver
		// started.
		PushManager.getInstance().deliver(app, json.getBytes(StandardCharsets.UTF_8));
		runPush();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static ListView alarmList(MainActivity main) {
		// Switches to the message tab and idles the looper so the tab's list exists before it is
		// looked up.
		main.MainInterface(MainActivity.TAB_MSG);
		shadowOf(Looper.getMainLooper()).idle();
		return main.findViewById(R.id.lv_alarm);
	}

	@Test
	public void pushedAlarmIsBoundStoredListedAndNotified() {
		MainActivity main = logInToMain();
		runPush(); // the client id reaches the app, which binds it
		// has() is checked first because getAsJsonArray returns null for a missing member and
		// size() would then throw; exactly one binding means the client id was bound once.
		TestSupport.waitUntil(() -> server.data.get("alarms").getAsJsonObject().has("bindings")
				&& server.data.get("alarms").getAsJsonObject().getAsJsonArray("bindings").size() == 1);

		push(alarm(139790, now()));

		ListView list = alarmList(main);
		assertEquals(1, list.getCount());
		// Builds row 0 fresh from the adapter to read its content text.
		TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_alarm_content);
		assertTrue(content.getText().toString().endsWith("断电报警"));
		// The notification title is the alarm's TerName, and its text is the alarm type that ends
		// the content.
		Notification notification = notifications().get(0);
		assertEquals("粤B3K521 货车", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("断电报警", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void doNotDisturbStoresButDoesNotNotify() {
		MainActivity main = logInToMain();
		MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		// Chooses the do-not-disturb option; the back button then closes the settings page, and
		// the alarm below shows the effect.
		settings.findViewById(R.id.rb_mdr_open).performClick();
		settings.findViewById(R.id.tv_msg_set_back).performClick();
		assertTrue(settings.isFinishing());
		// Runs the push service that login started, so the app can receive the alarm.
		runPush();

		push(alarm(139791, now()));

		assertEquals(1, alarmList(main).getCount());
		// The alarm is still stored and listed, but no notification is posted.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pollingFetchesAlarmsAfterTheNewestStored() {
		MainActivity main = logInToMain();
		Intent poll = null;
		// Keeps the PollGetService intent that runPush left unrun; if several were started, the
		// last one is used.
		for (Intent intent : runPush()) {
			if (intent.getComponent().getClassName().equals(PollGetService.class.getName())) {
				poll = intent;
			}
		}
		// the newest of demo's alarms on the server came earlier by push; then one more is raised
		push(alarm(139703, "2024-05-20T12:30:45"));
		// The new alarm is added to the server's data only, so polling is the only way it can
		// arrive.
		JsonObject added = JsonParser.parseString(alarm(139800, now())).getAsJsonObject();
		server.data.get("alarms").getAsJsonObject().getAsJsonArray("alarms").add(added);
		// Counts the notifications so far, so the last assert counts only the one that polling
		// adds.
		int notified = notifications().size();

		ServiceController<PollGetService> service = Robolectric.buildService(PollGetService.class, poll).create().startCommand(0, 1);
		PushMsgPollDao dao = new PushMsgPollDao(app);
		// Two stored rows, the pushed 139703 and the polled 139800, show that the poll fetched the
		// new alarm without storing 139703 a second time.
		TestSupport.waitUntil(() -> dao.getAllPushMsgByUserId("1001").size() == 2);
		// Destroys the service so polling stops before the list is read.
		service.destroy();

		ListView list = alarmList(main);
		assertEquals(2, list.getCount());
		// The newest alarm is listed first.
		assertEquals(139800, ((PushMsgPollEntity) list.getAdapter().getItem(0)).AlarmId);
		assertEquals(notified + 1, notifications().size());
	}

	@Test
	public void openingAnAlarmMarksItReadAndShowsItOnTheMap() {
		MainActivity main = logInToMain();
		runPush();
		// raised away from where the terminal is now
		push(alarm(139792, now()).replace("22.546042", "22.574304").replace("114.069564", "113.882351"));
		ListView list = alarmList(main);
		// A new alarm is unread, shown by getIsRead() == 0.
		assertEquals(0, ((PushMsgPollEntity) list.getAdapter().getItem(0)).getIsRead());

		// Clicks row 0, passing the row view built from the adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		assertEquals(1, new PushMsgPollDao(app).getAllPushMsgByUserId("1001").get(0).getIsRead());
		// The stored row becomes read, and its unread dot is hidden.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.v_alarm_unread).getVisibility());
		// the location tab shows itself, fetches its terminal, then shows the alarm where it was raised
		View location = main.locattionServerFragment.getView();
		// The terminal's name in the title shows that the tab has fetched its terminal, after
		// which the camera is expected on the alarm.
		TestSupport.waitUntil(() -> "粤B3K521 货车".equals(((TextView) location.findViewById(R.id.tv_location_title)).getText().toString()));
		BaiduMap map = ((MapView) location.findViewById(R.id.bmapView)).getMap();
		// The camera is centred on the alarm's coordinates, to within 1e-6.
		assertEquals(22.574304, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(113.882351, map.getMapStatus().target.longitude, 1e-6);
		boolean marked = false;
		for (Overlay overlay : map.getOverlays()) {
			// The exact == holds because the marker keeps the same double parsed from the alarm;
			// |= sets the flag if any overlay is a marker at that latitude.
			marked |= overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == 22.574304;
		}
		assertTrue(marked);
	}
}
