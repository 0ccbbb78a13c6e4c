package com.evreno.wulian.baidu;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stub server and waiting while the main looper runs. */
public final class TestSupport {

	/** What drawFrame draws a window into. */
	private static Bitmap frame;

	private TestSupport() {
	}

	/**
	 * Starts a fresh stub server (its data files as shipped) on a free port and points the app at it:
	 * the API_URL setting, HttpUtil.baseUrl, and the proxy that AppUpdateBiz's absolute address goes through.
	 */
	public static StubServer startServer() throws IOException {
		StubServer server = new StubServer(new File("stubs/data")).start(0);
		Context context = RuntimeEnvironment.getApplication();
		SPUtils.putString(context, "API_URL", server.url());
		HttpUtil.baseUrl = server.url() + "api/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.url().replaceAll(".*:(\\d+)/$", "$1"));
		// what the login page asks for when it opens, allowed as a user allows it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		return server;
	}

	/**
	 * Stops the server, then lets the requests still under way fail and their answers land while this test's
	 * screens are alive, not in the next test.
	 */
	public static void stopServer(StubServer server) {
		server.stop();
		settle(500);
	}

	/** Logs in through the real login page; returns once it has finished (the first terminal is then current). */
	public static void login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_acount)).setText(account);
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
		login.findViewById(R.id.btn_logining).performClick();
		waitUntil(login::isFinishing);
	}

	/** Runs the main looper (and its clock, as real time passes) until the condition holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			step();
		}
	}

	/** Lets ms of time pass on the main looper, running what falls due (delayed posts, Volley answers). */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger from (x, y) to (toX, toY) on the view, in its own coordinates. */
	public static void drag(View view, float x, float y, float toX, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
		settle(300);
	}

	/**
	 * Draws a window at this moment, as a phone's display draws each frame: a view's animation moves on as it is
	 * drawn, and the frame after its end tells the view (with real view animations and native graphics).
	 */
	public static void drawFrame(View window) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
			frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		}
		window.draw(new Canvas(frame));
	}
}
