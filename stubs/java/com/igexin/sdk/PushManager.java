/*
 * Stand-in for the GeTui push SDK's PushManager (the push cloud can't be had here): a push service
 * inside the app. initialize() gives the install its client id (kept in its own preferences) and
 * hands it to the registered GTIntentService; deliver() passes a payload it is handed (by a user or
 * a test, as the push cloud would) to that service. Services are reached with startService, as the
 * real push process reaches them. Only the members the app calls, plus deliver().
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

	static final String ACTION_CLIENT_ID = "com.igexin.sdk.stand_in.CLIENT_ID";
	static final String ACTION_MESSAGE = "com.igexin.sdk.stand_in.MESSAGE";
	static final String EXTRA_CLIENT_ID = "clientid";
	static final String EXTRA_APP_ID = "appid";
	static final String EXTRA_TASK_ID = "taskid";
	static final String EXTRA_MESSAGE_ID = "messageid";
	static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager INSTANCE = new PushManager();

	private Class<? extends Service> mServiceClass;
	private Class<? extends GTIntentService> mIntentServiceClass;
	private String mClientId;
	private boolean mRunning;
	private int mMessageCount;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts the push service and gives the client id (to the intent service, once registered). */
	public synchronized void initialize(Context context, Class<? extends Service> serviceClass) {
		mServiceClass = serviceClass;
		context.startService(new Intent(context, serviceClass));
		mRunning = true;
		mClientId = clientId(context);
		sendClientId(context);
	}

	/** The app's service that receives the client id and the messages. */
	public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
		mIntentServiceClass = intentServiceClass;
		sendClientId(context);
	}

	/** Stops the push service; payloads are no longer passed on until the next initialize. */
	public synchronized void stopService(Context context) {
		mRunning = false;
		if (mServiceClass != null) {
			context.stopService(new Intent(context, mServiceClass));
		}
	}

	/**
	 * Hands the push service a payload as the push cloud would: it goes to the registered
	 * GTIntentService's onReceiveMessageData. Returns the intent that was started, or null when the
	 * service is not running or no intent service is registered (the message is then lost).
	 */
	public synchronized Intent deliver(Context context, byte[] payload) {
		if (!mRunning || mIntentServiceClass == null) {
			return null;
		}
		mMessageCount++;
		Intent intent = new Intent(context, mIntentServiceClass).setAction(ACTION_MESSAGE)
				.putExtra(EXTRA_CLIENT_ID, mClientId)
				.putExtra(EXTRA_APP_ID, appId(context))
				.putExtra(EXTRA_TASK_ID, "task-" + mMessageCount)
				.putExtra(EXTRA_MESSAGE_ID, UUID.randomUUID().toString().replace("-", ""))
				.putExtra(EXTRA_PAYLOAD, payload);
		context.startService(intent);
		return intent;
	}

	private void sendClientId(Context context) {
		if (mRunning && mIntentServiceClass != null) {
			context.startService(new Intent(context, mIntentServiceClass).setAction(ACTION_CLIENT_ID)
					.putExtra(EXTRA_CLIENT_ID, mClientId));
		}
	}

	/** One client id an install, made on the first initialize. */
	private static String clientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
		String id = sp.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", id).apply();
		}
		return id;
	}

	/** The app id the app declares in its manifest (meta-data GETUI_APP_ID). */
	static String appId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("GETUI_APP_ID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
