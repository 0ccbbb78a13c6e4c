/*
 * Passes the NoticeType parcel from the PULLSERVICE extra to the single listener set through
 * setOnRefreshMsgCount. If no listener is set, the broadcast is ignored.
 */
package com.evreno.wulian.baidu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evreno.wulian.baidu.entity.NoticeType;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private OnRefreshMsgCount mOnRefreshMsgCount;

    @Override
    public void onReceive(Context context, Intent intent) {

        // This is null when the extra is absent, and the null is still passed on to the listener.
        NoticeType notice = intent.getParcelableExtra("PULLSERVICE");

        if (mOnRefreshMsgCount != null) {
            mOnRefreshMsgCount.refreshMsgCount(notice);
        }

    }

    public void setOnRefreshMsgCount(OnRefreshMsgCount onRefreshMsgCount) {
        mOnRefreshMsgCount = onRefreshMsgCount;
    }

    public interface OnRefreshMsgCount {
        void refreshMsgCount(NoticeType notice);
    }

}
