/* Stand-in for Umeng analytics' MobclickAgent: no statistics are sent from here, so every call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
