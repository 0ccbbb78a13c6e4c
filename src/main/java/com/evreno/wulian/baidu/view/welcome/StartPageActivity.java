/*
 * Shows a splash layout, then after a delay opens the guide until it has been completed once, and
 * opens the login screen after that.
 */
package com.evreno.wulian.baidu.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.login.LoginActivity;

/**
 * 启动页：停留 set_Time 毫秒（默认 DEFAULT_TIME），第一次运行进入引导页，以后直接进入登录页
 */
public class StartPageActivity extends BaseActivity {

	/** 没有传 set_Time 时的停留时间 */
	public static final int DEFAULT_TIME = 2000;

	private Handler mHandler = new Handler();
	/**
	 * Finishes the splash after starting the next screen, so Back does not return to it.
	 */
	private Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			// 引导页看完之前每次都先进引导页
			boolean guideShown = SPUtils.getBoolean(StartPageActivity.this, GuideActivity.KEY_GUIDE_SHOWN, false);
			Intent intent = new Intent(StartPageActivity.this, guideShown ? LoginActivity.class : GuideActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		// The set_Time extra sets the delay in milliseconds; without it the wait is 2000.
		mHandler.postDelayed(mNextPage, getIntent().getIntExtra("set_Time", DEFAULT_TIME));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 等待中退出时不再跳转
		mHandler.removeCallbacks(mNextPage);
	}
}
