/*
 * Exercises runtime permission requests made through PermissionD, both from LoginActivity and from
 * a plain Application context, under Robolectric. Before each test, WRITE_EXTERNAL_STORAGE and
 * READ_PHONE_STATE are granted and CAMERA is denied. Each test starts a CAMERA request and then
 * uses answer() to hand the system's result back to the activity that asked. The assertions then
 * check what follows: the settings dialog, the callback, and whether the hosting
 * PermissionActivity finishes.
 */
package com.evreno.wulian.baidu.view.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.fenvatia.permission.PermissionCallback;
import com.fenvatia.permission.PermissionD;
import com.fenvatia.permission.bean.PermissionBean;
import com.fenvatia.permission.ui.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions asked through PermissionD. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

	/**
	 * Robolectric's application; its shadow holds the permission grants and records every activity
	 * started from the application context.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// CAMERA starts out denied, so a check of it fails and a request is made.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
	}

	/** The system's permission dialog that the activity opened, answered by the user. */
	private static void answer(Activity activity, int result) {
		// Runs pending main-looper tasks so a request queued by the click has already been started
		// before the next activity-for-result is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The request intent itself is needed, because receiveResult uses it to find the request
		// code the activity used.
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		// These extras use the platform's key names for a permission result: parallel arrays of
		// names and results, here with one entry for CAMERA.
		Intent data = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, data);
		// Runs the looper again so the result handling and any callbacks it posts have finished
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deniedCameraShowsDialogWhoseButtonOpensSettings() {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners are in place.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_saomiao_erweima).performClick();
		// A denied answer should lead to the explanatory dialog rather than a silent failure.
		answer(login, PackageManager.PERMISSION_DENIED);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The expected text is the user_camera format string filled in with the app name, built
		// the same way here.
		String message = String.format(login.getString(R.string.user_camera), login.getString(R.string.app_name));
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_time_select_msg)).getText().toString());
		// Confirm should send the user to this app's details page in system settings and close the
		// dialog.
		dialog.findViewById(R.id.tv_confirm).performClick();

		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void requestOutsideAnActivityAsksThroughPermissionActivity() {
		// A one-element array lets the anonymous callback record a result while the local stays
		// effectively final.
		final boolean[] granted = {false};
		PermissionD.with(app).permissions(Manifest.permission.CAMERA).request(new PermissionCallback() {
			@Override
			public void hasPermission() {
				granted[0] = true;
			}

			@Override
			public void noPermissions(List<PermissionBean> denied, List<PermissionBean> permanentDenied) {
			}
		});
		// With only an Application context there is no activity to ask from, so the request is
		// routed through a started PermissionActivity.
		Intent host = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), host.getComponent().getClassName());

		// Built from the very intent PermissionD started, so the activity receives whatever extras
		// describe the request.
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, host).setup().get();
		// The shadow's grant is updated too, so any later check of CAMERA agrees with the granted
		// answer.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		assertTrue(granted[0]);
		// After a grant, the helper activity finishes by itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedThroughPermissionActivityKeepsItOpenUntilTheDialogAnswers() {
		final boolean[] denied = {false};
		// showDialog(true) is why a denial opens a dialog here instead of reporting straight away.
		PermissionD.with(app).permissions(Manifest.permission.CAMERA).showDialog(true).request(new PermissionCallback() {
			@Override
			public void hasPermission() {
			}

			@Override
			public void noPermissions(List<PermissionBean> deniedList, List<PermissionBean> permanentDenied) {
				denied[0] = true;
			}
		});
		Intent host = shadowOf(app).getNextStartedActivity();
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, host).setup().get();
		answer(activity, PackageManager.PERMISSION_DENIED);
		// While the dialog is up, the helper activity must stay alive to host it.
		assertFalse(activity.isFinishing());

		// Cancelling the dialog is what delivers noPermissions and lets the activity finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(denied[0]);
		assertTrue(activity.isFinishing());
	}
}
