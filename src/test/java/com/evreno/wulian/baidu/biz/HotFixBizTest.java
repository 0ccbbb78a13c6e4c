/*
 * Drives the app's hot-fix patch-status listener by hand and checks how the app reacts to each
 * status. The login page is built first, so an activity is running when a status arrives. The
 * listener is then pulled out of the SDK singleton. After each report the main looper is idled,
 * because the listener's UI work runs only when posted work runs. The test then inspects the
 * latest dialog and whether the process was marked killed.
 */
package com.evreno.wulian.baidu.biz;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.view.login.LoginActivity;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patch status the hot-fix SDK reports. The test plays the SDK: it reports through the
 * listener the app gave it when it started (MyApplication.attachBaseContext).
 */
@RunWith(RobolectricTestRunner.class)
public class HotFixBizTest {

	@Test
	public void noPatchOnlyLogs_patchNeedingRestartAsksToRestart() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Reads the SDK singleton's private mListener field by reflection, so this test depends on
		// that field name inside the SDK.
		PatchLoadStatusListener sdkListener = ReflectionHelpers.getField(SophixManager.getInstance(), "mListener");
		// Clears dialogs recorded while the page was built, so getLatestAlertDialog below sees
		// only what the reports cause.
		ShadowAlertDialog.reset();

		// A report with code 6 must leave no dialog; the message argument is not checked anywhere.
		sdkListener.onLoad(0, 6, "no newer patch", 0);
		// Runs work the listener posted to the main thread; without it a posted dialog would not
		// exist yet and the null check would pass for the wrong reason.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Code 12 must prompt a restart; the last argument also differs from the first report.
		sdkListener.onLoad(0, 12, "old patch present", 3);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is read through the standard android.R.id.message view and must equal the
		// app_need_relanuch resource.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_need_relanuch),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Not yet killed: the kill must come from the button, not from the report.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effect is only observed after the looper has run.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
