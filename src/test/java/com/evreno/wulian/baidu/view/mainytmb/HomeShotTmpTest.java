package com.evreno.wulian.baidu.view.mainytmb;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evreno.wulian.baidu.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShotTmpTest {
	@Test
	public void shot() throws Exception {
		StubServer server = TestSupport.startServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		TestSupport.login("demo", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		TestSupport.settle(3000);
		save(main.getWindow().getDecorView(), "/tmp/home-shot/home.png");
		main.findViewById(com.evreno.wulian.baidu.R.id.scrollViewContainer).getClass();
		com.evreno.wulian.baidu.custom.ScrollViewContainer c = (com.evreno.wulian.baidu.custom.ScrollViewContainer) main.findViewById(com.evreno.wulian.baidu.R.id.scrollViewContainer);
		android.os.SystemClock.uptimeMillis();
		long t = android.os.SystemClock.uptimeMillis();
		c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 150, 300, 0));
		for (int y = 290; y > 80; y -= 20) c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, 150, y, 0));
		c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 150, 80, 0));
		TestSupport.settle(1000);
		save(main.getWindow().getDecorView(), "/tmp/home-shot/more.png");
		main.findViewById(com.evreno.wulian.baidu.R.id.iftv_head_menu).performClick();
		TestSupport.settle(200);
		save(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "/tmp/home-shot/menu.png");
		server.stop();
	}

	private static void save(View v, String file) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
