package com.evreno.wulian.baidu.view.mainytmb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.NoticeType;
import com.evreno.wulian.baidu.receiver.MyBroadcastReceiver;
import com.evreno.wulian.baidu.service.GeTuiReceiveIntentService;
import com.evreno.wulian.baidu.view.head.SwitchLanguage;
import com.evreno.wulian.baidu.view.mainytmb.device.MainDeviceManagerFragment;
import com.evreno.wulian.baidu.view.mainytmb.location.MainLocationServerFragment;
import com.evreno.wulian.baidu.view.mainytmb.main.MainMainFragment;
import com.evreno.wulian.baidu.view.mainytmb.message.MainPollGetMsgCenterFragment;

/**
 * 主界面：首页、定位、消息、设备四个标签页
 */
public class MainActivity extends BaseActivity {

	/** 标签页序号，MainInterface 的参数 */
	public static final int TAB_HOME = 0, TAB_LOCATION = 1, TAB_MSG = 2, TAB_DEVICE = 3;
	private static final String[] TAGS = new String[]{"home", "location", "msg", "device"};

	/** 屏幕真实高度（含状态栏和导航栏） */
	public static int screenReallyHeight;
	/** 底部标签栏高度 */
	public static int llHeight;

	public MainMainFragment mainFragment;
	public Fragment locattionServerFragment;
	public Fragment msgCenterFragment;
	public Fragment sheBeiManagerFragment;

	private Fragment[] mFragments;
	private TextView[] mTabs;

	/** 自动登录发现密码已改时，LoginActivity 发来的广播 */
	private BroadcastReceiver mPasswordErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("passwordError", false)) {
				MyToast.makeText(getResources().getString(R.string.zmnotnull));
				MainMainFragment.exitAccount(MainActivity.this);
			}
		}
	};

	/** PushService 取到新公告时的广播：加进公告列表，显示在首页公告栏 */
	private MyBroadcastReceiver mNoticeReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (exitAppIfAsked(getIntent())) {
			return;
		}
		setContentView(R.layout.activity_main);
		MyApplication.currentMainActivity = this;
		GeTuiReceiveIntentService.mIsMainActivityDestroy = false;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		screenReallyHeight = metrics.heightPixels;
		View tabBar = findViewById(R.id.ll_main_tab);
		llHeight = tabBar.getLayoutParams().height;

		initFragments();
		initTabs();
		MainInterface(TAB_HOME);

		registerReceiver(mPasswordErrorReceiver, new IntentFilter("com.evreno.wulian.baidu.view.MyBroadcastReceiver"));
		mNoticeReceiver.setOnRefreshMsgCount(new MyBroadcastReceiver.OnRefreshMsgCount() {
			@Override
			public void refreshMsgCount(NoticeType notice) {
				if (notice != null) {
					MyApplication.noticeList.add(notice);
					if (mainFragment.tv_pushmsg != null) {
						mainFragment.tv_pushmsg.setText(notice.getCotent());
					}
				}
			}
		});
		registerReceiver(mNoticeReceiver, new IntentFilter("com.evreno.wulian.baidu.view.MyBroadcastReceiver"));
		MainPollGetMsgCenterFragment.initGeTuiPushService(this);
	}

	/**
	 * 设备页和定位页要在首页之前建好：首页和DeviceOrderBiz创建时就从这里取它们。
	 * 重建界面时沿用系统恢复的页面。
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		mFragments = new Fragment[TAGS.length];
		for (int i = 0; i < TAGS.length; i++) {
			mFragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		boolean restored = mFragments[TAB_HOME] != null;
		if (!restored) {
			mFragments[TAB_DEVICE] = new MainDeviceManagerFragment();
			mFragments[TAB_LOCATION] = new MainLocationServerFragment();
			mFragments[TAB_MSG] = new MainPollGetMsgCenterFragment();
			mFragments[TAB_HOME] = new MainMainFragment();
		}
		sheBeiManagerFragment = mFragments[TAB_DEVICE];
		locattionServerFragment = mFragments[TAB_LOCATION];
		msgCenterFragment = mFragments[TAB_MSG];
		mainFragment = (MainMainFragment) mFragments[TAB_HOME];

		if (!restored) {
			FragmentTransaction ft = fm.beginTransaction();
			int[] order = new int[]{TAB_DEVICE, TAB_LOCATION, TAB_MSG, TAB_HOME};
			for (int tab : order) {
				ft.add(R.id.fl_main_content, mFragments[tab], TAGS[tab]);
				if (tab != TAB_HOME) {
					ft.hide(mFragments[tab]);
				}
			}
			ft.commit();
		}
	}

	private void initTabs() {
		mTabs = new TextView[]{
				findViewById(R.id.tv_tab_home),
				findViewById(R.id.tv_tab_location),
				findViewById(R.id.tv_tab_msg),
				findViewById(R.id.tv_tab_device)
		};
		for (int i = 0; i < mTabs.length; i++) {
			final int tab = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainInterface(tab);
				}
			});
		}
	}

	/**
	 * 显示第 tab 个标签页：0 首页，1 定位，2 消息，3 设备
	 */
	public void MainInterface(int tab) {
		if (tab < 0 || tab >= mFragments.length) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == tab) {
				ft.show(mFragments[i]);
			} else {
				ft.hide(mFragments[i]);
			}
			mTabs[i].setTextColor(getResources().getColor(i == tab ? R.color.main_light_blue : R.color.home_tab_normal));
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		exitAppIfAsked(intent);
	}

	/** 强制更新时带 exitApp=true 启动本界面：关闭应用 */
	private boolean exitAppIfAsked(Intent intent) {
		if (intent != null && intent.getBooleanExtra("exitApp", false)) {
			finish();
			((MyApplication) getApplication()).exitApp();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SwitchLanguage.RESULT_LANGUAGE_CHANGED) {
			recreate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从终端列表选了终端回来：标题换成它的名字，设备页重新取它的指令
		if (MyApplication.isDeviceListClick) {
			MyApplication.isDeviceListClick = false;
			for (TextView tv : MyApplication.tvList) {
				tv.setText(tv.getId() == R.id.tv_device_name
						? getResString(R.string.current_device_text) + MyApplication.terName : MyApplication.terName);
			}
			MainDeviceManagerFragment.MainInterface();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 保存最近操作，下次启动时恢复
		if (mainFragment != null && mainFragment.los != null && MyApplication.homeList != null) {
			mainFragment.los.saveObject(MyApplication.homeList);
		}
	}

	@Override
	protected void onDestroy() {
		if (mFragments != null) {
			unregisterReceiver(mPasswordErrorReceiver);
			unregisterReceiver(mNoticeReceiver);
		}
		if (MyApplication.currentMainActivity == this) {
			MyApplication.currentMainActivity = null;
		}
		GeTuiReceiveIntentService.mIsMainActivityDestroy = true;
		super.onDestroy();
	}
}
