/*
 * Runs one background thread per started subclass. The thread calls pollOnce, waits interval()
 * milliseconds on mLock, and repeats until the subclass's run flag is cleared or the service is
 * destroyed, then stops the service. The run flag also guards onStartCommand, so repeated starts
 * share one thread.
 */
package com.evreno.wulian.baidu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evreno.wulian.baidu.util.HttpUtil;

/**
 * 轮询服务（PollGetService、PushService）：在自己的线程里每隔一段时间取一次，直到运行标志清掉或服务停止
 */
abstract class PollingService extends Service {

	private final Object mLock = new Object();
	private boolean mDestroyed = false;
	protected HttpUtil mHttpUtil;

	/** 本服务的运行标志 */
	protected abstract boolean isRunning();

	protected abstract void setRunning(boolean running);

	/** 两次之间的间隔（毫秒） */
	protected abstract long interval();

	/** 取一次 */
	protected abstract void pollOnce();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			setRunning(true);
			// Created before the thread starts, so pollOnce always finds it set.
			mHttpUtil = new HttpUtil(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isRunning() && !mDestroyed) {
						pollOnce();
						synchronized (mLock) {
							try {
								mLock.wait(interval());
							} catch (InterruptedException e) {
								break;
							}
						}
					}
					stopSelf();
				}
			}).start();
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flags and notifying mLock wakes the thread from its wait at once, so it
		// exits without sleeping out the interval.
		setRunning(false);
		mDestroyed = true;
		synchronized (mLock) {
			mLock.notify();
		}
	}
}
