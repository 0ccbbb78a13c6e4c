/*
 * Through PollingService's loop, polls the notice list for the logged-in account every 60 seconds.
 * Each returned item becomes an unread NoticeType stored under that account. Only notices the DAO
 * stores as new are broadcast, carrying the notice in the "PULLSERVICE" extra.
 */
package com.evreno.wulian.baidu.service;

import android.content.Intent;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.dao.pushmsg.PushMsgDao;
import com.evreno.wulian.baidu.entity.NoticeType;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 轮询获取公告：存入PushMsgDao（按登录账号），未读的在下次登录后显示在首页公告栏
 */
public class PushService extends PollingService {

	public static boolean isrun = false;

	/** 轮询间隔 */
	private static final long POLL_INTERVAL = 60 * 1000;

	private PushMsgDao mPushMsgDao;

	@Override
	public void onCreate() {
		super.onCreate();
		mPushMsgDao = new PushMsgDao(this);
	}

	@Override
	protected boolean isRunning() {
		return isrun;
	}

	@Override
	protected void setRunning(boolean running) {
		isrun = running;
	}

	@Override
	protected long interval() {
		return POLL_INTERVAL;
	}

	/** 取一次公告，新的存库并广播 */
	@Override
	protected void pollOnce() {
		String account = MyApplication.userName;
		// Both credentials are needed, so polling is skipped while either is null.
		if (account == null || MyApplication.passWord == null) {
			return;
		}
		try {
			// No start time is sent, so repeated notices are filtered only by the DAO insert
			// below.
			String url = "notice/GetListByUser?account=" + URLEncoder.encode(account, "UTF-8")
					+ "&password=" + Md5Utils.encode(MyApplication.passWord);
			String result = mHttpUtil.executeVolley("get", url, null);
			if (result == null) {
				return;
			}
			JSONObject job = new JSONObject(result);
			JSONArray array = job.optJSONArray("ExtraData");
			if (!job.optBoolean("IsSuccess") || array == null) {
				LogUtil.e("PushService", result);
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NoticeType notice = new NoticeType();
				// optString turns a missing field into an empty string instead of an exception.
				notice.set_id(obj.optString("Id"));
				notice.setUserid(account);
				notice.setTitle(obj.optString("Title"));
				notice.setCotent(obj.optString("Content"));
				notice.setType(obj.optString("Type"));
				notice.setTime(obj.optString("Time"));
				notice.setIsRead(0);
				// 已存过的不再插入
				if (mPushMsgDao.insertTable(notice) != -1) {
					Intent intent = new Intent("com.evreno.wulian.baidu.view.MyBroadcastReceiver");
					intent.putExtra("PULLSERVICE", notice);
					sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			// An exception ends only this poll, and the loop tries again after the interval.
			e.printStackTrace();
		}
	}
}
