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

/** The device tab's switches, commands and settings sent to the current terminal. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOrdersTest {

	private StubServer server;
	private MainActivity main;
	private View tab;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("demo", "123456");
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Opens the home screen and its device tab; waits for the current terminal's orders. */
	private void openDeviceTab() {
		main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.tv_tab_device).performClick();
		tab = main.sheBeiManagerFragment.getView();
		lv = tab.findViewById(R.id.lv);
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
			TextView name = lv.getChildAt(i).findViewById(R.id.tv_order_name);
			if (name != null && description.equals(name.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + description);
	}

	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Taps the row and waits for the dialog it opens. */
	private static AlertDialog tapForDialog(View row) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row.performClick();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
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
		assertEquals(Arrays.asList("断油断电", "超速报警", "震动报警"), shown());

		// a switch: sent at once, stays on, becomes a recent tile
		CheckBox box = row("震动报警").findViewById(R.id.cb_onoff);
		assertFalse(box.isChecked());
		box.performClick();
		waitForOrder();
		assertTrue(box.isChecked());
		assertEquals("指令发送成功", latestToast());
		HomeIcon recent = MyApplication.homeList.get(0);
		assertEquals(100, recent.getTypeID());
		assertEquals("VK1012", recent.getOrder().OrderCode);
		assertEquals("1", recent.getOrder().OrderValue);

		// a command: sent after confirmation
		tab.findViewById(R.id.ll_order).performClick();
		assertEquals(Arrays.asList("重启终端", "查询终端参数"), shown());
		AlertDialog confirm = tapForDialog(row("查询终端参数"));
		assertEquals("查询终端参数", shadowOf(confirm).getTitle().toString());
		confirmAndWait(confirm);
		assertEquals("查询成功", latestToast());
		// asked again, it first fetches the terminal's answer
		assertEquals("上传间隔:60\r\n限速值:100", shadowOf(tapForDialog(row("查询终端参数"))).getMessage().toString());

		// a setting: a new value, shown after a refresh
		tab.findViewById(R.id.ll_setting).performClick();
		assertEquals(Arrays.asList("上传间隔", "限速值"), shown());
		AlertDialog dialog = tapForDialog(row("限速值"));
		((EditText) dialog.findViewById(R.id.et_msg)).setText("90");
		confirmAndWait(dialog);
		assertEquals("设置成功", latestToast());
		MainDeviceManagerFragment.MainInterface();
		TestSupport.waitUntil(() -> "90".equals(((TextView) row("限速值").findViewById(R.id.tv_order_value)).getText().toString()));
	}

	@Test
	public void aCommandWhoseNameEndsInASpaceBecomesARecentTileAsItIs() {
		server.data.get("orders").getAsJsonObject().getAsJsonObject("orders").getAsJsonObject("VK1002")
				.addProperty("Description", "重启终端 ");
		openDeviceTab();
		tab.findViewById(R.id.ll_order).performClick();
		confirmAndWait(tapForDialog(row("重启终端 ")));
		shadowOf(Looper.getMainLooper()).idle(); // the home page rebuilds its recent tiles
		assertEquals("重启终端 ", MyApplication.homeList.get(0).getBodyText());
	}

	@Test
	public void aRefusedSwitchShowsTheServersMessageAndTurnsBack() {
		MyApplication.terId = 458108; // a GT02 car that is offline
		openDeviceTab();
		CheckBox box = row("断油断电").findViewById(R.id.cb_onoff);
		box.performClick();
		waitForOrder();
		assertEquals("终端不在线，指令未发送", latestToast());
		assertFalse(box.isChecked());
	}

	@Test
	public void ordersAreGroupedByControlTypeOrderTypeAndCustomMode() {
		MyApplication.terId = 458104; // an X5 with photo tracking and a custom mode
		openDeviceTab();
		// two-valued radios are switches, but photo tracking 1072 is a setting
		assertEquals(Arrays.asList("震动报警", "低电报警"), shown());
		tab.findViewById(R.id.ll_order).performClick();
		assertEquals(Arrays.asList("重启终端", "恢复出厂设置", "查询终端参数"), shown());
		tab.findViewById(R.id.ll_setting).performClick();
		assertEquals(Arrays.asList("上传间隔", "SOS号码", "定位方式", "跟踪拍照", "工作模式"), shown());
		// the orders XN0001 names are taken out of the lists into its custom mode
		List<String> custom = new ArrayList<>();
		for (DeviceOrder order : ((MainDeviceManagerFragment) main.sheBeiManagerFragment).mCustomDatas) {
			custom.add(order.Description);
		}
		assertEquals(Arrays.asList("正常模式", "省电模式", "定时潜伏", "任意时段潜伏"), custom);

		// a terminal without switches: their group is hidden and the commands are shown
		MyApplication.terId = 458106;
		tab.findViewById(R.id.ll_onoff).performClick();
		MainDeviceManagerFragment.MainInterface();
		TestSupport.waitUntil(() -> tab.findViewById(R.id.rl_onoff).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("重启终端", "查询终端参数"), shown());
	}
}
