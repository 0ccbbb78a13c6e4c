/*
 * First half of the keep-alive pair. Its worker loop starts Daemon2Service every three seconds and
 * reinitialises the GeTui push service through MainPollGetMsgCenterFragment once thirty minutes
 * have passed. Both services return START_STICKY and leave their loops when onDestroy clears
 * isRun, and unBindGeTui stops them both.
 */
package com.evreno.wulian.baidu.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.view.mainytmb.message.MainPollGetMsgCenterFragment;

public class DaemonService extends IntentService {
    private boolean isRun = true;

    /**
     * This is set at construction, so the first reinitialisation comes about 1,800,000 ms (30 × 60
     * × 1000) after the service object is created, not on the first pass.
     */
    private long mLastStartTime = System.currentTimeMillis();

    public DaemonService() {
        super("DaemonService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (isRun) {
            try {
                startService(new Intent(this, Daemon2Service.class));

                // 每隔半个小时重新初始化个推服务
                if ((System.currentTimeMillis() - mLastStartTime) >= 30 * 60 * 1000) {
                    MainPollGetMsgCenterFragment.initGeTuiPushService(MyApplication.context);
                    mLastStartTime = System.currentTimeMillis();
                }

                synchronized (this) {
                    wait(3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.stopSelf();

        LogUtil.e(GeTuiReceiveIntentService.TAG, "DaemonService守护进程停止运行");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
        synchronized (this) {
            notify();
        }
    }
}
