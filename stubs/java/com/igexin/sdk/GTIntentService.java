/*
 * Stand-in for the GeTui push SDK's GTIntentService: the app's subclass receives the client id and
 * the messages PushManager starts it with, one call per start, on the main thread; it stops itself
 * when the last start is handled.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String clientId = intent.getStringExtra(PushManager.EXTRA_CLIENT_ID);
			if (PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
				onReceiveClientId(this, clientId);
			} else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
				onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(PushManager.EXTRA_APP_ID),
						intent.getStringExtra(PushManager.EXTRA_TASK_ID), intent.getStringExtra(PushManager.EXTRA_MESSAGE_ID),
						intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD), getPackageName(), clientId));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
