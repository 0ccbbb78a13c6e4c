package com.evreno.wulian.baidu.view.mainytmb.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotTest {
	static void shot(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/mapgen/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void shots() throws Exception {
		StubServer server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_location).performClick();
		final MainLocationServerFragment tab = (MainLocationServerFragment) main.locattionServerFragment;
		final View root = tab.getView();
		TestSupport.waitUntil(() -> ((TextView) root.findViewById(R.id.tv_info_address)) != null && ((TextView) root.findViewById(R.id.tv_info_address)).getText().length() > 3);
		tab.MainInterface(1);
		TestSupport.settle(2500);
		root.findViewById(R.id.btn_traffic).performClick();
		TestSupport.settle(200);
		shot(main.getWindow().getDecorView(), "location");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class).putExtra("TerName", "粤B3K521 货车").putExtra("terId", 458101);
		PlaybackActivity p = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
		TestSupport.settle(2500);
		shot(p.getWindow().getDecorView(), "playback");
		ElectronicFenceActivity f = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().get();
		TestSupport.settle(2500);
		android.widget.ListView lv = (android.widget.ListView) f.findViewById(R.id.lv_fence);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		TestSupport.settle(300);
		shot(f.getWindow().getDecorView(), "fence");
		server.stop();
	}
}
