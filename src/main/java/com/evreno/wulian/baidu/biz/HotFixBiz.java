/*
 * Sets up the SophixManager patch engine and exposes query and exit calls around it. initHotFix
 * registers a load-status listener. In the main process only, that listener logs the mode, result
 * code and patch version in readable form, and for code 12 it shows the restart dialog through
 * BaseActivity. mIsInit and mLastQueryTime gate queryAndLoadNewPatch, so it runs only after
 * initialization and at most once per minute.
 */
package com.evreno.wulian.baidu.biz;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evreno.wulian.baidu.base.BaseActivity;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class HotFixBiz {

	public static String TAG_HOT_FIX = "TAG_HOT_FIX";

	private static final int REQUEST_PERMISSION = 0;
	private static boolean mIsInit;

	public static void initHotFix(final Application context, final String versionCode, boolean en_log) {

		SophixManager.getInstance().setContext(context)
				.setAppVersion(versionCode)
				.setAesKey(null)
				.setEnableDebug(en_log)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
						// Finds this process's name by matching its pid among the running app
						// processes. The name stays empty if none matches, which also counts as
						// not the main process.
						int pid = android.os.Process.myPid();
						String currentProcessName = "";
						ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
							if (appProcess.pid == pid) {
								currentProcessName = appProcess.processName;
								break;
							}
						}
						if (!currentProcessName.equals(context.getPackageName())) {
							//非主进程直接返回
							return;
						}

						Log.e(TAG_HOT_FIX, "mode=" + mode + "  code=" + code + "  info=" + info + "  handlePatchVersion=" + handlePatchVersion);
						//补丁加载回调通知
						String modeStr = null,infoStr = null,patchVersionStr = null;
						// These switches only build log text; modes or codes that are not listed
						// leave their strings null.
						switch (mode) {
							case 0: {
								modeStr = "正常请求模式";
								break;
							}
							case 1: {
								modeStr = "扫码模式";
								break;
							}
							case 2: {
								modeStr = "本地补丁模式";
								break;
							}
						}
						switch (handlePatchVersion) {
							case -1: {
								patchVersionStr = "本地补丁";
								break;
							}
							case 0: {
								patchVersionStr = "无";
								break;
							}
							default: {
								patchVersionStr = "后台补丁";
								break;
							}
						}

						switch (code) {
							case 0: {
								infoStr = "框架准备运行";
								break;
							}
							case 1: {
								infoStr = "补丁加载成功";
								break;
							}
							case 6: {
								infoStr = "服务端没有最新可用的补丁";
								break;
							}
							case 11: {
								infoStr = "RSASECRET错误，官网中的密钥是否正确请检查";
								break;
							}
							case 12: {
								infoStr = "当前应用已经存在一个旧补丁, 应用重启尝试加载新补丁";
								break;
							}
							case 13: {
								infoStr = "补丁加载失败, 导致的原因很多种, 比如UnsatisfiedLinkError等异常, 此时应该严格检查logcat异常日志";
								break;
							}
							case 14: {
								infoStr = "本地没有补丁可以加载";
								break;
							}
							case 16: {
								infoStr = "APPSECRET错误，官网中的密钥是否正确请检查";
								break;
							}
							case 18: {
								infoStr = "一键清除补丁";
								break;
							}
							case 19: {
								infoStr = "连续两次queryAndLoadNewPatch()方法调用不能短于3s";
								break;
							}
						}

						Log.e(TAG_HOT_FIX, "补丁模式=" +modeStr+ "  补丁加载详细说明=" + info + "  当前处理的补丁版本号=" + patchVersionStr+ "  version=" + handlePatchVersion);
						if (code == 1) {
							Log.e(TAG_HOT_FIX, "补丁加载成功");
						}else if (code == 12) {
							Log.e(TAG_HOT_FIX, "补丁生效需要重启. 开发者可提示用户或者强制重启");
							// Code 12 is the one result that reaches the user, through
							// BaseActivity.showUpdateDialogExitApp.
							showExitHintDialog();
						}else if (code == 13) {
							Log.e(TAG_HOT_FIX, "内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
						}else {
							Log.e(TAG_HOT_FIX, "补丁加载状态=" + infoStr);
						}

						Log.e(TAG_HOT_FIX, "------------------------------------------------------------");
					}
				}).initialize();

		// Set after initialize() returns; until then queryAndLoadNewPatch does nothing.
		mIsInit = true;

	}

	public static void showExitHintDialog() {
		BaseActivity.showUpdateDialogExitApp();
	}

	private static long mLastQueryTime;

	public static void queryAndLoadNewPatch() {
		try {
			// mLastQueryTime starts at 0, so the first call after init passes; later calls within
			// 60000 ms of the last completed query are ignored.
			if (System.currentTimeMillis() - mLastQueryTime > 60 * 1000 && mIsInit) {
				SophixManager.getInstance().queryAndLoadNewPatch();
				// Stamped only after the query call returns, so a thrown exception leaves the next
				// call free to retry.
				mLastQueryTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exitAppSafely() {
		// Exits through SophixManager.killProcessSafely rather than by finishing activities
		// directly.
		SophixManager.getInstance().killProcessSafely();
	}


}
