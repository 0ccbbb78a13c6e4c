/*
 * Stand-in for the GeTui push SDK's PushService: the service that keeps the push connection. Here
 * the connection is PushManager itself, so the service only stays started until stopped.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
