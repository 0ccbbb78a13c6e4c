/*
 * Starts DaemonService when any registered broadcast arrives, but only if the isRunService
 * preference is true, more than one second has passed since the last start it triggered, and
 * PhoneSystemUtil does not report sys_emui.
 */
package com.evreno.wulian.baidu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evreno.wulian.baidu.service.DaemonService;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.PhoneSystemUtil;
import com.evreno.wulian.baidu.util.SPUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private static long receverTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("pushService", "action=" + intent.getAction());
        // 已开启服务、距上次启动超过1秒且不是EMUI系统时才启动守护服务
        if (SPUtils.getBoolean(context, "isRunService", false)
                && System.currentTimeMillis() - receverTime > 1000
                && !PhoneSystemUtil.getSystem().equals("sys_emui")) {
            // The timestamp is static, so the one-second debounce spans receiver instances, and it
            // is updated only when the service is actually started.
            receverTime = System.currentTimeMillis();
            LogUtil.e("GetuiSdkDemo", "接收到广播，启动service");
            context.startService(new Intent(context, DaemonService.class));
        } else {
            LogUtil.e("GetuiSdkDemo", "接收到广播，但不启动service");
        }
    }
}
