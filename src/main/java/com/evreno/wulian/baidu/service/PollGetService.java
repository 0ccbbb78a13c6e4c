/*
 * Through the loop in PollingService, polls the server every 30 seconds for alarms newer than the
 * newest one stored locally for the logged-in user. Each alarm that the DAO stores as new is
 * broadcast with ACTION_NEW_ALARM. It is also shown as a notification unless the local store was
 * empty before this poll. showNotification applies the user's mute, sound and vibration settings,
 * and shares the last-notice time and notification id counter with GeTuiReceiveIntentService.
 */
package com.evreno.wulian.baidu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.dao.poll.getpush.PushMsgPollDao;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.TimeUtil;
import com.evreno.wulian.baidu.view.mainytmb.message.MainPollGetMsgCenterFragment;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 轮询获取报警：推送收不到时的补充，取本地最新一条之后的报警，像推送一样存库、广播、通知
 */
public class PollGetService extends PollingService {

	/**
	 * Static run flag read by PollingService. While it is true, a repeated start command adds no
	 * second thread. Setting it to false ends the loop at its next check.
	 */
	public static boolean isRun = false;

	/** 轮询间隔 */
	private static final long POLL_INTERVAL = 30 * 1000;

	private PushMsgPollDao mPushMsgPollDao;

	@Override
	public void onCreate() {
		super.onCreate();
		// The DAO is created here, before onStartCommand starts the thread that uses it.
		mPushMsgPollDao = new PushMsgPollDao(this);
	}

	@Override
	protected boolean isRunning() {
		return isRun;
	}

	@Override
	protected void setRunning(boolean running) {
		isRun = running;
	}

	@Override
	protected long interval() {
		return POLL_INTERVAL;
	}

	/** 取一次新报警 */
	@Override
	protected void pollOnce() {
		String userId = MyApplication.userId;
		// The query needs all three login values, so polling is skipped while any of them is null.
		if (userId == null || MyApplication.userName == null || MyApplication.passWord == null) {
			return;
		}
		try {
			// 本地最新一条报警的时间，没有时取全部（历史报警只存不通知）
			ArrayList<PushMsgPollEntity> stored = mPushMsgPollDao.getAllPushMsgByUserId(userId);
			String startTime = null;
			for (PushMsgPollEntity e : stored) {
				// Times are compared through TimeUtil.convertTimeToLong, not by string order. For
				// example, stored times 09:15 and 10:02 on one day give startTime 10:02.
				if (startTime == null || TimeUtil.convertTimeToLong(e.CreateTime) > TimeUtil.convertTimeToLong(startTime)) {
					startTime = e.CreateTime;
				}
			}
			// The relative path is prefixed with HttpUtil.baseUrl. HttpUtil.encodeUrl keeps the %
			// and + signs that URLEncoder produced here.
			String url = "alarm/GetListByUser?userId=" + userId
					+ "&startTime=" + (startTime == null ? "" : URLEncoder.encode(startTime, "UTF-8"))
					+ "&account=" + URLEncoder.encode(MyApplication.userName, "UTF-8")
					+ "&password=" + Md5Utils.encode(MyApplication.passWord);
			String result = mHttpUtil.executeVolley("get", url, null);
			// Null covers failure, timeout and cancellation. The next poll simply tries again.
			if (result == null) {
				return;
			}
			JSONObject job = new JSONObject(result);
			JSONArray array = job.optJSONArray("ExtraData");
			// A false IsSuccess or a missing ExtraData array is logged and ends this poll without
			// touching the store.
			if (!job.optBoolean("IsSuccess") || array == null) {
				LogUtil.e("PollGetService", result);
				return;
			}
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				PushMsgPollEntity entity = gson.fromJson(array.getJSONObject(i).toString(), PushMsgPollEntity.class);
				// Copying AlarmTime makes the stored time the alarm's own time, and the next poll
				// takes its startTime from that.
				if (entity.AlarmTime != null) {
					entity.CreateTime = entity.AlarmTime;
				}
				// 推送已收到过的不再处理
				if (mPushMsgPollDao.insertTable(entity, userId) == -1) {
					continue;
				}
				// The broadcast goes out for every newly stored alarm, including those from a
				// first poll.
				Intent intent = new Intent(MainPollGetMsgCenterFragment.ACTION_NEW_ALARM);
				intent.putExtra("content", entity);
				sendBroadcast(intent);
				// startTime is null only when nothing was stored before this poll, so history is
				// filled silently. For example, a new user with 20 old alarms gets 20 broadcasts
				// and no notifications.
				if (startTime != null) {
					showNotification(entity);
				}
			}
		} catch (Exception e) {
			// Any parse, encoding or DAO exception ends only this poll, and the loop keeps
			// running.
			e.printStackTrace();
		}
	}

	/**
	 * 显示报警通知，按消息设置（同GeTuiReceiveIntentService.showNotification）
	 */
	private void showNotification(PushMsgPollEntity entity) {
		String userId = MyApplication.userId;
		SharedPreferences sp = SPUtils.getThis(this);
		// The setting is per user. "open" suppresses every notification, "night" suppresses only
		// within TimeUtil's 22:00 to 08:00 scope, and any other value suppresses none.
		String mianDaRaoValue = sp.getString(userId + "mian_da_rao_value", "");
		if (mianDaRaoValue.equals("open")
				|| (mianDaRaoValue.equals("night") && TimeUtil.isCurrentInTimeScope(22, 0, 8, 0))) {
			LogUtil.e("PollGetService", "在免打扰时间段内，不弹通知");
			return;
		}
		// 连续两次通知少于5秒，不发出声音和震动
		boolean isQuiet;
		// The timestamp is shared with push notifications, so a push and a poll alarm close
		// together also silence the second one. For example, notices at 0 s and 4 s leave the
		// second silent, and the stored time moves to 4 s.
		synchronized (GeTuiReceiveIntentService.mNoticeTime) {
			isQuiet = System.currentTimeMillis() - GeTuiReceiveIntentService.mNoticeTime <= 5 * 1000;
			GeTuiReceiveIntentService.mNoticeTime = System.currentTimeMillis();
		}

		Notification notification = new Notification(R.drawable.ic_launcher, entity.TerName, System.currentTimeMillis());
		// Lights are always on. Sound and vibration are added only when their settings allow it
		// and the notice is not quiet.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (sp.getBoolean(userId + "value_voice", true) && !isQuiet) {
			String selectItem = sp.getString(userId + "voice_value_item", null);
			// No saved choice gives the default sound, "0" gives the user's notification ringtone,
			// "1" gives one bundled tone, and any other value gives the other bundled tone.
			if (selectItem == null) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else if (selectItem.equals("0")) {
				notification.sound = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
			} else {
				int tone = selectItem.equals("1") ? R.raw.filedjitie13 : R.raw.filedjianjie05;
				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + tone);
			}
		}
		// The pattern is 100 ms pause, 400 ms vibration, 100 ms pause, 400 ms vibration, and -1
		// means it does not repeat.
		if (sp.getBoolean(userId + "value_vibrate", true) && !isQuiet) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{100, 400, 100, 400}, -1);
		}
		// The notification is dismissed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, entity.TerName);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, entity.AlarmContent);
		// The shared id wraps to 1 before it can overflow. Each notice takes a new id, so alarms
		// stack instead of replacing one another.
		if (GeTuiReceiveIntentService.mNotifycationId >= (Integer.MAX_VALUE - 20)) {
			GeTuiReceiveIntentService.mNotifycationId = 1;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(GeTuiReceiveIntentService.mNotifycationId++, notification);
	}
}
