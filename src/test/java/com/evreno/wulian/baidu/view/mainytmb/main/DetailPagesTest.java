/*
 * Robolectric tests of the pages that show server details after logging in as demo. The device and
 * car pages fill their fields from the StubServer's answer. An answer without car details leaves
 * the fields empty and the page open. MyAsyncTaskGetICCIDNum either opens TrafficCardActivity with
 * the card number in its url or reports failure to its listener and opens nothing. Two tests
 * choose another terminal through the static MyApplication.terId before starting the page or task.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.asyn.MyAsyncTaskGetICCIDNum;
import com.evreno.wulian.baidu.view.web.TrafficCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		// Login may leave a started activity queued; clearing the queue means the ICCID test's
		// getNextStartedActivity returns only what the task opened, or null when it opens nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * Takes the activity as a parameter because one test reads from two pages.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void terminalAndCarPagesShowTheServersDetails() {
		final DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
		// The fields start empty, so a non-empty IMEI is the sign that the answer has been
		// applied.
		TestSupport.waitUntil(() -> !text(info, R.id.tv_imei).isEmpty());
		assertEquals("862609000007100", text(info, R.id.tv_imei));
		assertEquals("13800138001", text(info, R.id.tv_guardian));
		assertEquals("2026-03-01 09:30:00", text(info, R.id.tv_expire_dt));

		final CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class).setup().get();
		TestSupport.waitUntil(() -> !text(car, R.id.tv_car_num).isEmpty());
		assertEquals("粤B3K521", text(car, R.id.tv_car_num));
		assertEquals("LGDCH91G3KA123456", text(car, R.id.tv_car_vin));
		assertEquals("王师傅", text(car, R.id.tv_contact));
	}

	@Test
	public void anAnswerWithoutDetailsLeavesTheFieldsEmpty() {
		MyApplication.terId = 458103; // no details in the data: no Car object
		final CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class).setup().get();
		// There is no change to wait for, so the test lets 1500 ms pass for the answer to arrive
		// and then checks that nothing was filled.
		TestSupport.settle(1500);
		assertEquals("", text(car, R.id.tv_car_num));
		// The missing details must not close the page.
		assertTrue(!car.isFinishing());
	}

	@Test
	public void trafficCardOpensWithTheIccidOrSaysThereIsNone() {
		// result[0] records that finished was called and result[1] holds its isSuccess; an array
		// is used because the anonymous listener and the lambdas can only capture effectively
		// final locals.
		final boolean[] result = new boolean[2];
		MyAsyncTaskGetICCIDNum.ICCIDCardNumIsLoadedListener listener = new MyAsyncTaskGetICCIDNum.ICCIDCardNumIsLoadedListener() {
			@Override
			public void started() {
			}

			@Override
			public void finished(boolean isSuccess) {
				result[0] = true;
				result[1] = isSuccess;
			}
		};
		// A bare Activity serves as the context the task opens the card page from; the first
		// constructor argument is passed as null.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MyAsyncTaskGetICCIDNum task = new MyAsyncTaskGetICCIDNum(null, home);
		task.setICCIDCardNumIsLoadedListener(listener);
		task.execute();
		TestSupport.waitUntil(() -> result[0]);
		assertTrue(result[1]);
		// The started intent is read from the application's shadow, since that is where the page
		// was queued.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TrafficCardActivity.class.getName(), opened.getComponent().getClassName());
		// The url carries the ICCID as its iccid query parameter.
		assertTrue(opened.getStringExtra("url").contains("iccid=89860400003627701819"));

		// The flag is reset before the listener is reused; otherwise the next wait would return at
		// once.
		result[0] = false;
		MyApplication.terId = 458106; // no ICCID
		// A new task is built for the second run, with the same listener attached.
		task = new MyAsyncTaskGetICCIDNum(null, home);
		task.setICCIDCardNumIsLoadedListener(listener);
		task.execute();
		TestSupport.waitUntil(() -> result[0]);
		assertTrue(!result[1]);
		// On failure the listener gets false and no page is queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
