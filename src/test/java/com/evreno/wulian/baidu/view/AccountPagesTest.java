/*
 * Runs the register, change-password, about and contact pages under Robolectric against a
 * StubServer started before each test and stopped after it. Pages are built with Robolectric and
 * driven by typing into fields and clicking. TestSupport.waitUntil then polls until the server's
 * reply shows up as a finished page, a re-enabled button or a dialog. The register page is reached
 * by capturing the intent the login page starts, and its own next intent is handed to a new login
 * page. The about test edits the JSON held in server.data in place to change what the update check
 * receives.
 */
package com.evreno.wulian.baidu.view;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.dao.acount.AccountDao;
import com.evreno.wulian.baidu.entity.User;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.about.AboutActivity;
import com.evreno.wulian.baidu.view.head.MeChangePassword;
import com.evreno.wulian.baidu.view.login.LoginActivity;
import com.evreno.wulian.baidu.view.register.RegistFragmentActivity;
import com.evreno.wulian.baidu.view.welcome.FirstRunHelpActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, change password, about with update check, contact page. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * Replaces the field's whole text, so retyping one field leaves the others as they were.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the latest toast's view as a TextView; with no toast shown, getLatestToast returns
	 * null and this throws.
	 */
	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * A null intent gives a plain start.
	 */
	private static LoginActivity loginPage(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Clicks the register link, then builds the register page from the intent the app recorded as
	 * started, so the page gets whatever extras the login page sent.
	 */
	private RegistFragmentActivity registerPage() {
		LoginActivity login = loginPage(null);
		login.findViewById(R.id.tv_register_account).performClick();
		return Robolectric.buildActivity(RegistFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static void fillRegister(RegistFragmentActivity page, String account, String password, String again, String imei) {
		type(page, R.id.et_register_account, account);
		type(page, R.id.et_register_password, password);
		type(page, R.id.et_register_password_again, again);
		type(page, R.id.et_register_imei, imei);
	}

	@Test
	public void registeredAccountLogsInAndSeesItsTerminal() {
		RegistFragmentActivity page = registerPage();
		// an agent's terminal still in stock is free to bind
		fillRegister(page, "newcar", "abc123", "abc123", "862609000008200");
		page.findViewById(R.id.btn_register).performClick();
		// The page finishing is the sign the server accepted the registration.
		TestSupport.waitUntil(page::isFinishing);

		// back to login with the account filled in
		LoginActivity login = loginPage(shadowOf(app).getNextStartedActivity());
		// The login page is built from the intent the finished register page started, and must
		// show the new account.
		assertEquals("newcar", text(login, R.id.edit_login_acount));
		type(login, R.id.edit_login_password, "abc123");
		login.findViewById(R.id.btn_logining).performClick();
		TestSupport.waitUntil(login::isFinishing);
		// A successful login sets the static MyApplication.imeiNumber and terName to the newly
		// bound terminal.
		assertEquals("862609000008200", MyApplication.imeiNumber);
		assertEquals("总代理样机1", MyApplication.terName);
	}

	@Test
	public void terminalOfAnotherUserCannotBeRegistered() {
		RegistFragmentActivity page = registerPage();
		fillRegister(page, "thief", "abc123", "abc123", "862609000007100"); // demo's
		View button = page.findViewById(R.id.btn_register);
		button.performClick();
		// While the request is pending the button is disabled; its re-enabling marks the reply,
		// which is what waitUntil waits for.
		assertFalse(button.isEnabled());
		TestSupport.waitUntil(button::isEnabled);
		assertEquals("该终端已被绑定", latestToast());
		// A refused registration leaves the page open.
		assertFalse(page.isFinishing());
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		TestSupport.login("demo", "123456");
		MeChangePassword page = Robolectric.buildActivity(MeChangePassword.class).setup().get();
		View button = page.findViewById(R.id.btn_change_password);
		type(page, R.id.et_old_password, "111111");
		type(page, R.id.et_new_password, "654321");
		type(page, R.id.et_new_password_again, "654321");
		button.performClick();
		// A wrong old password re-enables the button instead of finishing the page.
		TestSupport.waitUntil(button::isEnabled);
		assertEquals("原密码错误", latestToast());

		// Only the old-password field is retyped; the two new-password fields keep their text.
		type(page, R.id.et_old_password, "123456");
		button.performClick();
		TestSupport.waitUntil(page::isFinishing);
		// stored where login and auto-login read it
		assertEquals("654321", SPUtils.getString(app, "password", ""));
		// The new password is also written to the account table; the first account returned for
		// the zh argument must carry it.
		User saved = new AccountDao(app).getAllAccount("zh").get(0);
		assertEquals("654321", saved.getPassword());

		// With the xiaxian extra set to false the page waits for a click instead of logging in by
		// itself, so the typed password is what gets sent.
		LoginActivity login = loginPage(new Intent().putExtra("xiaxian", false));
		View logIn = login.findViewById(R.id.btn_logining);
		type(login, R.id.edit_login_password, "123456");
		logIn.performClick();
		TestSupport.waitUntil(logIn::isEnabled);
		// The old password is now refused with the zmnotnull text.
		assertEquals(login.getString(R.string.zmnotnull), latestToast());
		type(login, R.id.edit_login_password, "654321");
		logIn.performClick();
		TestSupport.waitUntil(login::isFinishing);
	}

	@Test
	public void aboutShowsVersionAndOffersANewerOne() {
		TestSupport.login("demo", "123456");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本：V2.3", text(about, R.id.tv_about_version));
		// an older version with more parts is still older
		JsonArray versions = server.data.get("versions").getAsJsonObject().getAsJsonArray("versions");
		// deepCopy keeps the added entry separate from the original, which stays in the list.
		JsonObject older = versions.get(0).getAsJsonObject().deepCopy();
		// Compared with the app's V2.3 number by number: 2 equals 2, then 2 is less than 3, so the
		// third part is never reached.
		older.addProperty("VerNo", "V2.2.9");
		versions.add(older);
		View check = about.findViewById(R.id.tv_check_update);
		check.performClick();
		TestSupport.waitUntil(check::isEnabled);
		assertEquals(about.getString(R.string.already_newest), latestToast());
		// No dialog appears when nothing newer exists.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Removing the entry leaves the original plus the newer entry added next.
		versions.remove(older);

		JsonObject newer = new JsonObject();
		newer.addProperty("Code", app.getPackageName());
		newer.addProperty("VerNo", "V2.4");
		newer.addProperty("LinkAddr", "http://download.example/wulian/wulian_V2.4.apk");
		newer.addProperty("UpdateDesc", "修复若干问题");
		// ForceUpdate true is expected to make the dialog non-cancelable, checked at the end.
		newer.addProperty("ForceUpdate", "true");
		newer.addProperty("IsLink", false);
		versions.add(newer);
		check.performClick();
		// A newer version shows a dialog instead of a toast, so the dialog itself is awaited.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable()); // forced
	}

	@Test
	public void contactPageShowsHowToReachService() {
		// Only the static user name is set, with no login through the server; with it the page
		// stays open.
		MyApplication.userName = "demo"; // logged in
		FirstRunHelpActivity contact = Robolectric.buildActivity(FirstRunHelpActivity.class).setup().get();
		assertFalse(contact.isFinishing());
		assertEquals(contact.getString(R.string.contact_title), text(contact, R.id.tv_title));
		assertEquals(contact.getString(R.string.contact_content), text(contact, R.id.tv_contact_content));
	}

	@Test
	public void emptyFieldsAndUnequalPasswordsAreRefusedOnThePage() {
		RegistFragmentActivity register = registerPage();
		View button = register.findViewById(R.id.btn_register);
		fillRegister(register, "newcar", "abc123", "abc123", "");
		button.performClick();
		// An empty IMEI alone triggers fields_not_empty, so the IMEI field is checked, not only
		// the account.
		assertEquals(register.getString(R.string.fields_not_empty), latestToast());
		// abc123 against abc124 gives the password_not_same toast.
		fillRegister(register, "newcar", "abc123", "abc124", "862609000008200");
		button.performClick();
		assertEquals(register.getString(R.string.password_not_same), latestToast());
		// no request went out: the button never waited
		assertTrue(button.isEnabled());

		MyApplication.userName = "demo";
		MeChangePassword change = Robolectric.buildActivity(MeChangePassword.class).setup().get();
		button = change.findViewById(R.id.btn_change_password);
		// All three fields are empty at this point.
		type(change, R.id.et_old_password, "");
		button.performClick();
		assertEquals(change.getString(R.string.fields_not_empty), latestToast());
		type(change, R.id.et_old_password, "123456");
		type(change, R.id.et_new_password, "654321");
		// The new passwords differ in the last digit only; the page rejects them without a
		// request.
		type(change, R.id.et_new_password_again, "654320");
		button.performClick();
		assertEquals(change.getString(R.string.password_not_same), latestToast());
		assertTrue(button.isEnabled());
		assertFalse(change.isFinishing());
	}
}
