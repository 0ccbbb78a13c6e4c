package com.evreno.wulian.baidu.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evreno.wulian.baidu.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * 版本号、系统id、设备标识、资源文本等杂项
 */
public class Tools {

	private static Properties sConfig;

	/** 当前版本名，如"V2.3" */
	public static String getCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** 本应用包名在assets/config.properties里对应的系统id */
	public static String getSysId(Context context) {
		return getConfigProperties().getProperty(context.getPackageName());
	}

	/** 本机标识：第一次用时生成并保存，之后不变 */
	public static String getMyUUID(Context context) {
		String uuid = SPUtils.getString(context, "my_uuid", "");
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			SPUtils.putString(context, "my_uuid", uuid);
		}
		return uuid;
	}

	/** 读取res/raw下的文本（UTF-8） */
	public static String getRawString(Context context, int rawId) {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			LogUtil.e("Tools", "read raw " + rawId + " failed: " + e);
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// 已读完
			}
		}
	}

	/** assets/config.properties：包名 -> 系统id */
	public static synchronized Properties getConfigProperties() {
		if (sConfig == null) {
			Properties properties = new Properties();
			try {
				InputStream in = MyApplication.context.getAssets().open("config.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LogUtil.e("Tools", "load config.properties failed: " + e);
			}
			sConfig = properties;
		}
		return sConfig;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
