/*
 * Shows the current user's stored alarms from PushMsgPollDao and keeps the list current. It
 * reloads when the view is built, when the fragment is shown again, and when a broadcast with
 * ACTION_NEW_ALARM arrives. The receiver is registered in onCreateView and removed in
 * onDestroyView, so it lives only as long as the view. Opening an alarm marks it read in the
 * database and in memory, then asks MainActivity to switch to the location tab and show the alarm
 * there. A static helper starts the push SDK and the background services.
 */
package com.evreno.wulian.baidu.view.mainytmb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.PushMsgPollAdapter;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.dao.poll.getpush.PushMsgPollDao;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.service.DaemonService;
import com.evreno.wulian.baidu.service.GeTuiPushService;
import com.evreno.wulian.baidu.service.GeTuiReceiveIntentService;
import com.evreno.wulian.baidu.service.PollGetService;
import com.evreno.wulian.baidu.service.PushService;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.mainytmb.location.MainLocationServerFragment;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

/**
 * 报警消息中心：当前用户的报警，最新的在前；点开一条标为已读并在地图上显示
 */
public class MainPollGetMsgCenterFragment extends Fragment {

	/** 推送或轮询收到新报警时的广播 */
	public static final String ACTION_NEW_ALARM = "com.evreno.wulian.baidu.view.mainytmb.message.GeTuiMsgReceiver";

	/** 推送方式: 0 个推 */
	public static int mPushType = 0;

	private ListView mListView;
	private PushMsgPollAdapter mAdapter;
	/**
	 * The adapter shares this list, so loadData clears and refills this same object instead of
	 * replacing it.
	 */
	private ArrayList<PushMsgPollEntity> mList = new ArrayList<PushMsgPollEntity>();
	private PushMsgPollDao mPushMsgPollDao;
	private GeTuiMsgReceiver mReceiver;

	/**
	 * 启动个推服务、守护服务，以及报警和公告的轮询
	 */
	public static void initGeTuiPushService(Context context) {
		Context app = context.getApplicationContext();
		// Only type 0 starts the push SDK; the daemon and polling services start for any type.
		if (mPushType == 0) {
			PushManager.getInstance().initialize(app, GeTuiPushService.class);
			PushManager.getInstance().registerPushIntentService(app, GeTuiReceiveIntentService.class);
		}
		app.startService(new Intent(app, DaemonService.class));
		// Stores under isRunService that the services have been started.
		SPUtils.putBoolean(app, "isRunService", true);

		app.startService(new Intent(app, PollGetService.class));
		app.startService(new Intent(app, PushService.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg_center, container, false);
		mPushMsgPollDao = new PushMsgPollDao(getActivity());
		mListView = view.findViewById(R.id.lv_alarm);
		// Shows tv_alarm_empty instead of the list while there are no rows, which includes the
		// case where no user is logged in.
		mListView.setEmptyView(view.findViewById(R.id.tv_alarm_empty));
		mAdapter = new PushMsgPollAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openAlarm(mList.get(position));
			}
		});

		mReceiver = new GeTuiMsgReceiver();
		getActivity().registerReceiver(mReceiver, new IntentFilter(ACTION_NEW_ALARM));
		loadData();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// mAdapter stays null until onCreateView has run, so showing the fragment before then does
		// not reload.
		if (!hidden && mAdapter != null) {
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/** 从数据库读当前用户的报警 */
	private void loadData() {
		mList.clear();
		// With no logged-in user the list is left empty and the DAO is not queried.
		if (MyApplication.userId != null) {
			mList.addAll(mPushMsgPollDao.getAllPushMsgByUserId(MyApplication.userId));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 点开一条报警：标为已读，切到定位页在地图上显示 */
	private void openAlarm(PushMsgPollEntity entity) {
		// Alarms that are already read skip the database write and the redraw.
		if (entity.getIsRead() == 0) {
			mPushMsgPollDao.updataIsread(MyApplication.userId, entity.AlarmId);
			entity.setIsRead(1);
			mAdapter.notifyDataSetChanged();
		}
		// Outside MainActivity the alarm is only marked read.
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.MainInterface(MainActivity.TAB_LOCATION);
			((MainLocationServerFragment) mainActivity.locattionServerFragment).showAlarm(entity);
		}
	}

	/** 收到新报警时刷新列表 */
	class GeTuiMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
}
