/*
 * Drives the login page under Robolectric against a StubServer started before each test.
 * MyApplication.terId is reset to 0 first, so a login's effect on it can be seen. logIn opens a
 * plain page, types, clicks, waits for the page to finish and returns the intent it started. Tests
 * then inspect static fields in MyApplication, values saved through SPUtils, toasts, the account
 * popup and the scan activity's result. Static fields and saved values written by one step are
 * what later steps in the same test read, so step order matters.
 */
package com.evreno.wulian.baidu.view.login;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.biz.MultiInterfaceBiz;
import com.evreno.wulian.baidu.util.SPUtils;
import com.vkel.zxing.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// terId is static; setting it to 0 means a nonzero value afterwards can only come from
		// this test's login.
		MyApplication.terId = 0;
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	private static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void type(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.edit_login_acount)).setText(account);
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
	}

	private static String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Logs in through the page and returns the screen it opened. */
	private Intent logIn(String account, String password) {
		LoginActivity login = open(null);
		type(login, account, password);
		login.findViewById(R.id.btn_logining).performClick();
		// The page finishing marks a successful login.
		TestSupport.waitUntil(login::isFinishing);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void demoLogsInAndOpensMainWithFirstTerminal() {
		Intent main = logIn("demo", "123456");
		// The main screen is whichever class MultiInterfaceBiz.getMainActivityClass names.
		assertEquals(MultiInterfaceBiz.getMainActivityClass().getName(), main.getComponent().getClassName());
		assertNotEquals(0, MyApplication.terId);
		// The terminal id is also saved as a string under TER_ID.
		assertEquals(MyApplication.terId + "", SPUtils.getString(app, "TER_ID", ""));
		assertEquals("demo", MyApplication.userName);
	}

	@Test
	public void emptyFieldAndWrongPasswordToastAndLeaveButtonUsable() {
		LoginActivity login = open(null);
		View button = login.findViewById(R.id.btn_logining);
		String error = login.getString(R.string.zmnotnull);

		type(login, "demo", "");
		button.performClick();
		// no request: the button is never disabled
		assertTrue(button.isEnabled());
		assertEquals(error, latestToast());

		// The count is taken so the failed login can be shown to add exactly one toast.
		int toasts = ShadowToast.shownToastCount();
		type(login, "demo", "654321");
		button.performClick();
		// A filled form sends a request, disabling the button until the reply.
		assertFalse(button.isEnabled());
		TestSupport.waitUntil(button::isEnabled);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// A wrong password shows the same zmnotnull text as an empty field.
		assertEquals(error, latestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void accountUsedBeforeIsOfferedAndRememberedLoginIsAutomatic() {
		logIn("demo", "123456"); // "remember" is checked by default

		// after logging out the page waits; the popup lists the account and fills both fields
		LoginActivity login = open(new Intent().putExtra("xiaxian", false));
		// Overwriting the account and clearing the password makes the popup's filling of both
		// fields visible.
		type(login, "other", "");
		login.findViewById(R.id.iv_pop).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// The popup lists one saved account.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("demo", text(login, R.id.edit_login_acount));
		assertEquals("123456", text(login, R.id.edit_login_password));
		assertFalse(popup.isShowing());
		// With the xiaxian extra set to false, no activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());

		// a plain start opens the home page at once and logs in behind it
		LoginActivity auto = open(null);
		String main = MultiInterfaceBiz.getMainActivityClass().getName();
		// The main screen's intent is recorded at once, before the background login finishes.
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		TestSupport.waitUntil(auto::isFinishing);
		// A second main-screen intent follows when the login completes and the page finishes.
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedCodeGoesIntoAccountField() {
		// With the camera permission held, the click starts CaptureActivity for a result.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		LoginActivity login = open(null);
		type(login, "", "123456");
		login.findViewById(R.id.tv_saomiao_erweima).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// The result comes back with code 1 and the scanned text under SCAN_CODE_VALUE, which the
		// page puts in the account field.
		shadowOf(login).receiveResult(scan.intent, 1, new Intent().putExtra("SCAN_CODE_VALUE", "demo"));
		assertEquals("demo", text(login, R.id.edit_login_acount));
		// The password typed before the scan is cleared.
		assertEquals("", text(login, R.id.edit_login_password));
	}
}
