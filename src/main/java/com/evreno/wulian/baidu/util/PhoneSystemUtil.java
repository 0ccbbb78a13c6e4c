package com.evreno.wulian.baidu.util;

import java.lang.reflect.Method;

/**
 * 判断手机的定制系统（华为EMUI等）
 */
public class PhoneSystemUtil {

	public static final String SYS_EMUI = "sys_emui";
	public static final String SYS_OTHER = "sys_other";

	public static String getSystem() {
		String emui = getSystemProperty("ro.build.version.emui");
		if (emui != null && emui.length() > 0) {
			return SYS_EMUI;
		}
		return SYS_OTHER;
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
