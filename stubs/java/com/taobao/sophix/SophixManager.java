/*
 * Stand-in for the Sophix hot-fix SDK (its patch server can't be had here): after initialize, each
 * patch query reports through the listener that the server has no newer patch (code 6), or code 19
 * when asked again within 3 s. No patch is ever loaded.
 */
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {

	private static final SophixManager INSTANCE = new SophixManager();

	private Application mContext;
	private String mAppVersion;
	private PatchLoadStatusListener mListener;
	private boolean mInitialized;
	private long mLastQueryTime;

	public static SophixManager getInstance() {
		return INSTANCE;
	}

	public SophixManager setContext(Application context) {
		mContext = context;
		return this;
	}

	public SophixManager setAppVersion(String appVersion) {
		mAppVersion = appVersion;
		return this;
	}

	/** No patch is ever decrypted here. */
	public SophixManager setAesKey(String aesKey) {
		return this;
	}

	/** The stand-in writes no log of its own. */
	public SophixManager setEnableDebug(boolean enableDebug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		mListener = listener;
		return this;
	}

	public void initialize() {
		if (mContext == null || mAppVersion == null) {
			throw new IllegalStateException("setContext and setAppVersion come before initialize");
		}
		mInitialized = true;
	}

	/** Asks the patch server for a newer patch of this app version: there is none. */
	public void queryAndLoadNewPatch() {
		if (!mInitialized) {
			throw new IllegalStateException("initialize comes before queryAndLoadNewPatch");
		}
		long now = System.currentTimeMillis();
		boolean tooSoon = mLastQueryTime != 0 && now - mLastQueryTime < 3000;
		mLastQueryTime = now;
		if (mListener != null) {
			if (tooSoon) {
				mListener.onLoad(0, 19, "query again within 3s", 0);
			} else {
				mListener.onLoad(0, 6, "no newer patch for version " + mAppVersion, 0);
			}
		}
	}

	/** Ends the app's process (as after a patch that needs a restart). */
	public void killProcessSafely() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
