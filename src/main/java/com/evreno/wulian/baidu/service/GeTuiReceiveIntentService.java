/*
 * Receives callbacks from the GeTui push SDK. A transmitted payload is parsed as a
 * PushMsgPollEntity and stored through PushMsgPollDao. When its UserId matches the logged-in user,
 * it is also broadcast to the message screen and shown as a status-bar notification that follows
 * the user's do-not-disturb, sound and vibration preferences. When the SDK reports a client id,
 * the service records it together with the app id from the manifest meta-data and starts
 * MyAsyncTask, which sends the bind request and retries once on failure. unBindGeTui sends a
 * request with pushToken "close", stops both daemon services and clears isRunService.
 */
package com.evreno.wulian.baidu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.dao.poll.getpush.PushMsgPollDao;
import com.evreno.wulian.baidu.entity.HttpResult;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.TimeUtil;
import com.evreno.wulian.baidu.util.Tools;
import com.evreno.wulian.baidu.view.mainytmb.message.MainPollGetMsgCenterFragment;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 个推消息接收服务
 */

public class GeTuiReceiveIntentService extends GTIntentService {
    public static final String TAG = "GetuiSdkDemo";

    public static final String PUSH_TOKEN = "pushToken";

    /**
     * When this is true, onReceiveClientId skips the bind request, but it still records the client
     * id.
     */
    public static boolean mIsMainActivityDestroy = false;

    /**
     * These are static so that the static MyAsyncTask and unBindGeTui can read what
     * onReceiveClientId stored; both stay null until the SDK reports a client id.
     */
    private static String mGeTui_AppId;

    private static String mClientId;

    /**
     * Incremented for each notification, so every alarm gets its own status-bar entry;
     * showNotification wraps it back to 1 before it nears Integer.MAX_VALUE.
     */
    public static int mNotifycationId = 1;

    /**
     * Holds the time in milliseconds of the last alarm handled by handleData, which drives the
     * five-second quiet rule.
     */
    public static Long mNoticeTime = 0L;

    private Timer mTimer;

    private Vibrator mVibrator;

    private PushMsgPollDao mPushMsgPollDao;

    private static PushMsgPollEntity mCurrentAlertEntity;

    /*****
     * 测试推送
     **/
    private String testString = "{\"AlarmId\":139780,\"TerId\":458130,\"IMEI\":\"862609000071543\",\"AlarmCode\":\"DDBJ\",\"IsAlarming\":null,\"AlarmContent\":\"862609000071543报警事件:2017-05-10 14:39:00断电报警,蓝牙防丢报警\",\"StartTime\":null,\"EndTime\":null,\"Interval\":0,\"IntervalDesc\":null,\"Longitude\":0.0,\"Latitude\":0.0,\"MLongitude\":0.0,\"MLatitude\":0.0,\"BLongitude\":0.0,\"BLatitude\":0.0,\"Addr\":null,\"CreateTime\":\"2017/5/10 14:39:00\",\"Remark\":null,\"IsNotice\":false,\"IsRead\":false,\"TerName\":\"862609000071543\",\"HandTime\":null,\"Handler\":null,\"HandRemark\":null,\"UserId\":" + MyApplication.userId + "}";
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The DAO is created once per service instance, and handleData uses it without a null
        // check.
        if (mPushMsgPollDao == null) {
            mPushMsgPollDao = new PushMsgPollDao(this);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // A null payload is only logged, so the per-user counter below is reset only when a
        // payload was handled.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            String json = new String(payload);
            LogUtil.d(TAG, "receiver payload = " + json);
            handleData(json);

            // The key is the user id followed by turnToPollGetMsgCount. It is reset to 0 even when
            // handleData failed, because handleData catches its own exceptions.
            SPUtils.putInt(GeTuiReceiveIntentService.this, MyApplication.userId + "turnToPollGetMsgCount", 0);
        }

        LogUtil.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    private void handleData(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            // 收到的是哪个用户的报警
            String pushRecUserId = jobj.optString("UserId");

            // optString returns an empty string when UserId is missing, so such a message is
            // stored but never matches the logged-in user. Any parse error or bad field below is
            // caught at the end, and the alarm is then dropped with only a stack trace.
            LogUtil.e("alarm-test- ", json);

            // 推送消息实体
            PushMsgPollEntity pushMsgPollEntity = new Gson().fromJson(json, PushMsgPollEntity.class);
            // 报警时间
            if (pushMsgPollEntity.AlarmTime != null) {
                // When AlarmTime is present it overrides CreateTime, so both the stored record and
                // the notification prefix use the alarm time.
                pushMsgPollEntity.CreateTime = pushMsgPollEntity.AlarmTime;
            }

            // 数据库插入一条新纪录
            mPushMsgPollDao.insertTable(pushMsgPollEntity, pushRecUserId);

            // 推送的是当前登录用户的消息
            if (pushRecUserId.equals(MyApplication.userId)) {
                // Alarms for any UserId are written to the DAO above; only those for the logged-in
                // user reach this point, and the entity travels as the content extra.
                Intent intent = new Intent("com.evreno.wulian.baidu.view.mainytmb.message.GeTuiMsgReceiver");
                intent.putExtra("content", pushMsgPollEntity);
                GeTuiReceiveIntentService.this.sendBroadcast(intent);

                mCurrentAlertEntity = pushMsgPollEntity;

                String showMsg = "";
                // A CreateTime of the form YYYY-MM-DDThh:mm:ss has its T replaced and is cut to 19
                // characters, giving the prefix "TerName:YYYY-MM-DD hh:mm:ss". A CreateTime
                // without T adds no prefix, and one shorter than 19 characters throws, so the
                // alarm is not shown.
                if (mCurrentAlertEntity.CreateTime != null
                        && mCurrentAlertEntity.CreateTime.contains("T")) {
                    showMsg
                            = mCurrentAlertEntity.TerName.trim()
                            + ":"
                            + mCurrentAlertEntity.CreateTime.replace("T", " ").substring(0, 19);
                }

                showMsg += mCurrentAlertEntity.AlarmContent;

                // The current year is read once per service instance and then cached in
                // mCurrentYear.
                if (mCurrentYear == null) {
                    mCurrentYear = "" + Calendar.getInstance().get(Calendar.YEAR);
                }
                // lastIndexOf finds the last "year-" in the text, and substring(yearIndex + 19)
                // drops everything up to the end of the 19-character timestamp found there. For
                // example, "Car:" plus a timestamp from this year plus "Power cut" becomes "Power
                // cut". If the alarm content holds its own timestamp, both the prefix and that
                // timestamp are removed.
                int yearIndex = showMsg.lastIndexOf(mCurrentYear + "-");
                if (yearIndex >= 0) {
                    showMsg = showMsg.substring(yearIndex + 19);
                }

                boolean isQuiet = false;


                // With alarms 3000 ms apart the second one is quiet; with alarms 6000 ms apart
                // both sound. The time is stored for every alarm, so a steady stream a few seconds
                // apart stays quiet after the first.
                synchronized (mNoticeTime) {
                    long preTime = mNoticeTime;

                    if ((System.currentTimeMillis() - preTime) > 5 * 1000) {
                        isQuiet = false;
                    } else {
                        // 如果连续两次推送的消息时间少于5秒，则不发出声音和震动

                        isQuiet = true;
                    }
                    if (!isQuiet) {
                        LogUtil.e(TAG, "是否关闭声音震动=" + isQuiet);
                    }
                    mNoticeTime = System.currentTimeMillis();
                }
                // Quiet only removes sound and vibration; the notification is still posted unless
                // do-not-disturb applies.
                showNotification(mCurrentAlertEntity.TerName, showMsg, isQuiet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String mCurrentYear = null;

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e(TAG, "onReceiveClientId -> clientid = " + clientid);

        // The id is stored before the bind task starts, because doInBackground returns null while
        // mClientId is null.
        mClientId = clientid;

        try {
            mGeTui_AppId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("GETUI_APP_ID");

            LogUtil.e(TAG, "AppId=" + mGeTui_AppId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!mIsMainActivityDestroy) {
            // Starts a type 1 bind with an empty pushToken; if the response reports failure,
            // onPostExecute retries once.
            new MyAsyncTask(1, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        sendMessage(clientid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // An action of 10009 is cast to SetTagCmdMessage and 10006 to FeedbackCmdMessage; any
        // other action is only logged above.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Codes not listed keep the default unknown-error text, and the text is only written to
        // the log.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        LogUtil.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {

        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        LogUtil.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts a type 1 bind with the pushToken extra when it is present; a broadcast without that
     * extra is ignored.
     */
    class UnRegistRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pushToken = intent.getStringExtra(PUSH_TOKEN);
            if (pushToken != null) {
                new MyAsyncTask(1, pushToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * 绑定/解绑定类
     */

    public static class MyAsyncTask extends AsyncTask<String, String, Object> {
        /**
         * mHttpUtil is created in onPreExecute, which runs on the main thread before
         * doInBackground, so the background request can use it.
         */
        private HttpUtil mHttpUtil;
        private int type; // 1.绑定 2.绑定失败后重试
        private final String pushToken;

        /**
         * Type 2 marks the single retry, and both types send the same request.
         */
        public MyAsyncTask(int type, String pushToken) {
            super();
            this.type = type;
            this.pushToken = pushToken;
        }

        @Override
        protected void onPreExecute() {
            if (mHttpUtil == null) {
                mHttpUtil = new HttpUtil(MyApplication.context);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (type == 1 ||
                        type == 2) { // 绑定
                    // No request is made until onReceiveClientId has stored a client id; the null
                    // returned here makes onPostExecute do nothing.
                    if (mClientId == null) {
                        return null;
                    }
                    String appVer = Tools.getCurrentVersion(MyApplication.context);
                    appVer = URLEncoder.encode(appVer); // 版本号做URL编码

                    // The bind request is sent only when the push type is 0; for any other type
                    // the task returns null.
                    if (MainPollGetMsgCenterFragment.mPushType == 0) {

                        // The password is sent as the Md5Utils encoding of MyApplication.passWord,
                        // and the account comes from MyApplication.userName.
                        String url = "auth/GetBindGetuiInfo?" +
                                "userId=" + MyApplication.userId + "&" +
                                "deviceId=" + Tools.getMyUUID(MyApplication.context) + "&" +
                                "deviceType=" + 1 + "&" +
                                "AppId=" + mGeTui_AppId + "&" +
                                "clientID=" + mClientId + "&" +
                                "appVer=" + appVer + "&" +
                                "pushToken=" + pushToken + "&" +
                                "sysId=" + Tools.getSysId(MyApplication.context) + "&" +
                                "account=" + MyApplication.userName + "&" +
                                "password=" + Md5Utils.encode(MyApplication.passWord);

                        // 日志中不输出密码
                        LogUtil.e(TAG, url.substring(0, url.lastIndexOf("&password=")));

                        // executeVolley runs on this background thread, and its string result is
                        // logged and then handed to onPostExecute.
                        String result = mHttpUtil.executeVolley("get", url, null);
                        LogUtil.e(TAG, result);

                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                Gson gson = new Gson();
                if (type == 1 || type == 2) {
                    if (result != null) {
                        HttpResult httpResult = gson.fromJson((String) result, HttpResult.class);
                        // If the first attempt reports failure, one type 2 retry starts with the
                        // same pushToken; if the retry also fails, the server message is shown in
                        // a toast and the chain stops. A null result or a successful response ends
                        // it at once.
                        if (!httpResult.getIsSuccess()) {
                            if (type == 1) {
                                new MyAsyncTask(2, pushToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                LogUtil.e(TAG, "第一次绑定失败，重新绑定一次");
                            } else if (type == 2) {
                                LogUtil.e(TAG, "第二次绑定也失败，over");
                                MyToast.makeText(httpResult.getMsg());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A response that is not valid HttpResult JSON ends up here, and no retry follows.
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示推送消息
     */
    private void showNotification(CharSequence title, String text, boolean isQuiet) {

        // Every preference read here is per user, because each key is prefixed with
        // MyApplication.userId.
        SharedPreferences sp = SPUtils.getThis(this);
        /**免打扰**/
        String mianDaRaoValue = sp.getString(MyApplication.userId + "mian_da_rao_value", "");
        // 声音开关
        boolean valueVoice = sp.getBoolean(MyApplication.userId + "value_voice", true);
        // 振动开关
        boolean valueVibrate = sp.getBoolean(MyApplication.userId + "value_vibrate", true);
        // 选择的声音
        String selectItem = sp.getString(MyApplication.userId + "voice_value_item", null);

        // 是否在免打扰时间段内
        boolean isMianDaRaoTime = false;
        // The value "open" suppresses every notification, "night" suppresses those inside the
        // 22:00 to 08:00 window checked by TimeUtil, and any other value suppresses none.
        if (mianDaRaoValue.equals("open")) {
            isMianDaRaoTime = true;
        } else if (mianDaRaoValue.equals("night")) {
            isMianDaRaoTime =
                    TimeUtil.isCurrentInTimeScope(22, 0, 8, 0) ? true
                            : false;
        } else {
            isMianDaRaoTime = false;
        }

        // 在免打扰时间段内，不弹通知
        if (isMianDaRaoTime) {
            LogUtil.e("PollGetService", "在免打扰时间段内，不弹通知");
            return;
        }
        LogUtil.e("PollGetService", "在免打扰时间段之外，弹通知");

        // 取得状态栏通知服务的实例
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification is built with the legacy constructor and public fields, and its title
        // and text are set through extras below.
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 当开启了声音，同时这次不是需要震动的消息时，将允许发出声音
        if (valueVoice && !isQuiet) {
            // A null selection sets the default-sound flag, "0" uses the system notification
            // ringtone, and "1" and "2" use bundled raw sounds. Any other value leaves only the
            // lights default, so the notification makes no sound.
            if (selectItem == null) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else if (selectItem.equals("0")) { // 手机默认提示音
                Uri alert = RingtoneManager.getActualDefaultRingtoneUri(
                        this, RingtoneManager.TYPE_NOTIFICATION);
                notification.sound = alert;
            } else if (selectItem.equals("1")) {
                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.filedjitie13);
            } else if (selectItem.equals("2")) {
                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.filedjianjie05);
            }

        } else {
            notification.sound = null;
        }

        // 当开启了震动，允许振动
        if (valueVibrate && !isQuiet) {
            // The Vibrator is fetched once per service instance and vibrates directly, before the
            // notification is posted, rather than through notification.defaults.
            if (mVibrator == null) {
                mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }

            // The Vibrator API reads the array as alternating off and on durations in
            // milliseconds, and repeat index -1 plays it once, for about 1000 ms in all.
            long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启

            mVibrator.vibrate(pattern, -1);
        }

        // FLAG_AUTO_CANCEL clears the entry when it is tapped; FLAG_SHOW_LIGHTS, with ledARGB and
        // ledOnMS, asks for a blue LED lit for 5000 ms.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.ledARGB = Color.BLUE;
        // 亮的时间
        notification.ledOnMS = 5000;

        // When no text is given, the onlinemsg string resource is used instead.
        if (text == null) {
            text = this.getResources().getString(R.string.onlinemsg);
        }

        // 循环，1到int最大值
        if (mNotifycationId >= (Integer.MAX_VALUE - 20)) {
            mNotifycationId = 1;
        }
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        mNotificationManager.notify(mNotifycationId++, notification);
    }

    /**
     * 解绑个推
     */
    public static void unBindGeTui() {
        // The request is skipped until both ids are known. It reuses MyAsyncTask type 1 with
        // pushToken "close", so a failed response is retried once, the same as a bind.
        if (mGeTui_AppId != null && mClientId != null) {
            new MyAsyncTask(1, "close").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // 停止守护服务
        Intent daemonService = new Intent(MyApplication.context, DaemonService.class);
        MyApplication.context.stopService(daemonService);
        Intent daemon2Service = new Intent(MyApplication.context, Daemon2Service.class);
        MyApplication.context.stopService(daemon2Service);

        // Clearing isRunService stops BootBroadcastReceiver from restarting DaemonService on later
        // broadcasts.
        SPUtils.putBoolean(MyApplication.context, "isRunService", false);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }

}
