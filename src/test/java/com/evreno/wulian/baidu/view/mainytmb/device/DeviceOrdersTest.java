package com.evreno.wulian.baidu.view.mainytmb.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.TestSupport;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.biz.DeviceOrderBiz;
import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the device tab's switches, commands and settings sent to the current terminal. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOrdersTest {

	private StubServer server;
	private MainActivity main;
	private View tab;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		System.out.println("S " + System.currentTimeMillis());
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
		System.out.println("L " + System.currentTimeMillis());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the home screen and its device tab; waits for the current terminal's orders. */
	private void openDeviceTab() {
		main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.tv_tab_device).performClick();
		tab = main.sheBeiManagerFragment.getView();
		lv = (ListView) tab.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 1);
	}

	/** Descriptions of the orders the shown group lists. */
	private List<String> shown() {
		ListAdapter adapter = lv.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			names.add(((DeviceOrder) adapter.getItem(i)).Description);
		}
		return names;
	}

	/** The shown row of that order, as the list lays it out. */
	private View row(String description) {
		TestSupport.settle(100);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.tv_order_name);
			if (name != null && description.equals(name.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + description);
	}

	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Presses the dialog's confirm button (its listener runs from the looper) and waits for the order's answer. */
	private static void confirmAndWait(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForOrder();
	}

	private static void waitForOrder() {
		TestSupport.waitUntil(() -> !DeviceOrderBiz.isRunningAsyncTask);
	}

	@Test
	public void switchCommandAndSettingReachTheCurrentTerminal() {
		openDeviceTab(); // the first terminal after log-in: a GT02 car
		assertEquals(458101, MyApplication.terId);
		System.out.println("T111 " + System.currentTimeMillis());
		assertEquals(Arrays.asList("断油断电", "超速报警", "震动报警"), shown());
		System.out.println("T112 " + System.currentTimeMillis());

		// a switch: sent at once, stays on, becomes a recent tile
		CheckBox box = (CheckBox) row("震动报警").findViewById(R.id.cb_onoff);
		System.out.println("T115 " + System.currentTimeMillis());
		assertFalse(box.isChecked());
		System.out.println("T116 " + System.currentTimeMillis());
		box.performClick();
		System.out.println("T117 " + System.currentTimeMillis());
		waitForOrder();
		System.out.println("T118 " + System.currentTimeMillis());
		assertTrue(box.isChecked());
		System.out.println("T119 " + System.currentTimeMillis());
		assertEquals("指令发送成功", latestToast());
		System.out.println("T120 " + System.currentTimeMillis());
		HomeIcon recent = MyApplication.homeList.get(0);
		System.out.println("T121 " + System.currentTimeMillis());
		assertEquals(100, recent.getTypeID());
		System.out.println("T122 " + System.currentTimeMillis());
		assertEquals("VK1012", recent.getOrder().OrderCode);
		System.out.println("T123 " + System.currentTimeMillis());
		assertEquals("1", recent.getOrder().OrderValue);
		System.out.println("T124 " + System.currentTimeMillis());

		// a command: sent after confirmation
		tab.findViewById(R.id.ll_order).performClick();
		System.out.println("T127 " + System.currentTimeMillis());
		assertEquals(Arrays.asList("重启终端", "查询终端参数"), shown());
		System.out.println("T128 " + System.currentTimeMillis());
		row("查询终端参数").performClick();
		System.out.println("T129 " + System.currentTimeMillis());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("T130 " + System.currentTimeMillis());
		assertEquals("查询终端参数", shadowOf(confirm).getTitle().toString());
		System.out.println("T131 " + System.currentTimeMillis());
		confirmAndWait(confirm);
		System.out.println("T132 " + System.currentTimeMillis());
		assertEquals("查询成功", latestToast());
		System.out.println("T133 " + System.currentTimeMillis());

		// a setting: a new value, shown after a refresh
		tab.findViewById(R.id.ll_setting).performClick();
		System.out.println("T136 " + System.currentTimeMillis());
		assertEquals(Arrays.asList("上传间隔", "限速值"), shown());
		System.out.println("T137 " + System.currentTimeMillis());
		row("限速值").performClick();
		System.out.println("T138 " + System.currentTimeMillis());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("T139 " + System.currentTimeMillis());
		((EditText) dialog.findViewById(R.id.et_msg)).setText("90");
		System.out.println("T140 " + System.currentTimeMillis());
		confirmAndWait(dialog);
		System.out.println("T141 " + System.currentTimeMillis());
		assertEquals("设置成功", latestToast());
		System.out.println("T142 " + System.currentTimeMillis());
		MainDeviceManagerFragment.MainInterface();
		System.out.println("T143 " + System.currentTimeMillis());
		TestSupport.waitUntil(() -> "90".equals(((TextView) row("限速值").findViewById(R.id.tv_order_value)).getText().toString()));
		System.out.println("T144 " + System.currentTimeMillis());
	}
}
