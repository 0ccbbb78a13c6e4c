package com.evreno.wulian.baidu.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	private Context mContext;

	public ScreenUtil(Context context) {
		mContext = context;
	}

	/** 屏幕宽度（px） */
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
