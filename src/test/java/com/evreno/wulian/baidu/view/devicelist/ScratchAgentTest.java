package com.evreno.wulian.baidu.view.devicelist;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.entity.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchAgentTest {
	@Test
	public void sorts() throws Exception {
		StubServer server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		DevicelistActivity a = Robolectric.buildActivity(DevicelistActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() - 1 == 15);
		for (int k = 1; k <= 2; k++) {
			a.findViewById(R.id.rl_sort).performClick();
			java.lang.reflect.Field fl = DevicelistActivity.class.getDeclaredField("mPopLv"); fl.setAccessible(true);
			ListView pl = (ListView) fl.get(a);
			TestSupport.settle(200);
			pl.performItemClick(pl.getChildAt(k), k, k);
			TestSupport.settle(1500);
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < lv.getAdapter().getCount(); i++) {
				Device d = (Device) lv.getAdapter().getItem(i);
				sb.append(d.getTerName()).append(" ").append(d.getLastCmdDt()).append(" | ");
			}
			System.out.println("SORT" + k + " " + ((TextView) a.findViewById(R.id.tv_sort)).getText() + ": " + sb);
		}
		server.stop();
	}
}
