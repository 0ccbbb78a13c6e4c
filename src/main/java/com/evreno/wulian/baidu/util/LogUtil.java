package com.evreno.wulian.baidu.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：写到logcat；initLogToFile之后，标签在给定列表里的日志同时追加到文件（调试版用）
 */
public class LogUtil {

	private static File sLogFile;
	private static String[] sFileTags;

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		toFile("E", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		toFile("D", tag, msg);
	}

	/**
	 * 标签为tags之一的日志写入 files/log/log.txt
	 */
	public static void initLogToFile(Context context, String[] tags) {
		File dir = new File(context.getFilesDir(), "log");
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("LogUtil", "cannot create " + dir);
			return;
		}
		sFileTags = tags;
		sLogFile = new File(dir, "log.txt");
	}

	private static synchronized void toFile(String level, String tag, String msg) {
		if (sLogFile == null || !isFileTag(tag)) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try (Writer w = new OutputStreamWriter(new FileOutputStream(sLogFile, true), "UTF-8")) {
			w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.e("LogUtil", "write log failed", e);
		}
	}

	private static boolean isFileTag(String tag) {
		for (String t : sFileTags) {
			if (t.equals(tag)) {
				return true;
			}
		}
		return false;
	}
}
