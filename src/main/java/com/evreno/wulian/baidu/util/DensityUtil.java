/*
 * Converts between dp or sp and pixels using the display's density or scaledDensity, rounding
 * non-negative results to the nearest whole number.
 */
package com.evreno.wulian.baidu.util;

import android.content.Context;

/**
 * dp/sp 与 px 之间的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2sp(Context context, int pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
