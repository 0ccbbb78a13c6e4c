/*
 * Second half of a pair of keep-alive services. Its worker loop starts DaemonService every two
 * seconds, and DaemonService starts this one every three seconds, so each restarts the other if it
 * stops. onDestroy clears isRun and wakes the waiting loop so the worker can finish.
 */
package com.evreno.wulian.baidu.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.evreno.wulian.baidu.util.LogUtil;

public class Daemon2Service extends IntentService {

    private boolean isRun = true;

    public Daemon2Service() {
        super("DaemonService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The loop holds the IntentService worker, so repeated startService calls from
        // DaemonService only queue intents behind it and never start a parallel loop.
        while (isRun) {
            startService(new Intent(this, DaemonService.class));

            try {
                synchronized (this) {
                    // This is a timed wait rather than a sleep, so the notify() in onDestroy can
                    // end the pause early.
                    wait(2000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.stopSelf();

        LogUtil.e(GeTuiReceiveIntentService.TAG, "DaemonService守护进程二停止运行");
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
