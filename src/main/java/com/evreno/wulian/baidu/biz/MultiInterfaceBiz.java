/*
 * Static helpers for screen routing and UI choices, based on the shared state in MyApplication.
 */
package com.evreno.wulian.baidu.biz;

import android.content.Intent;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

public class MultiInterfaceBiz {

	/**
	 * 返回定位页面的Class对象
	 */
	public static Class<? extends BaseActivity> getMainActivityClass() {
		return MainActivity.class;
	}

	/**
	 * 跳转到定位页面
	 */
	public static void startActivityForDevice() {
		try {
			// Copies the static current activity once, so the null check and the calls below see
			// the same object. Nothing happens if it is null or is already MainActivity.
			BaseActivity activityCopy = MyApplication.currentMainActivity;
			if (activityCopy != null) {
				if (activityCopy.getClass() == getMainActivityClass()) {
					return;
				}
				Intent intent = new Intent(activityCopy, MultiInterfaceBiz.getMainActivityClass());
				activityCopy.startActivity(intent);
				activityCopy.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 学生卡类型
	 */
	public static int getStudentCardUiType() {
		// The three staff account types share the teacher UI; every other type gets the student
		// UI.
		if (MyApplication.accountType == MyApplication.TYPE_TEACHER || MyApplication.accountType==MyApplication.TYPE_PRINCIPAL || MyApplication.accountType==MyApplication.TYPE_TEACHER_CHARGE) {
			return MyApplication.TYPE_TEACHER;
		}else {
			return MyApplication.TYPE_STUDENT;
		}
	}

	/**
	 * 获得assets下面的IconFont文件名
	 */
	public static String getIconFontInAssets() {
			return "iconfont.ttf";
	}
}
