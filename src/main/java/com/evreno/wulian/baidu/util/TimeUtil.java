package com.evreno.wulian.baidu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间换算
 */
public class TimeUtil {

	private static final Pattern HH_MM = Pattern.compile("(\\d{1,2}):(\\d{2})");

	/**
	 * 服务器时间文本转毫秒："2018-06-27T08:30:00"、"2018-06-27 08:30:00.123Z"、"2017/5/10 14:39:00"、
	 * 没有秒的"2018-06-27 08:30"都可以；无法解析时返回0
	 */
	public static long convertTimeToLong(String time) {
		if (time == null) {
			return 0;
		}
		String text = time.trim().replace('T', ' ').replace('/', '-').replace("Z", "");
		int dot = text.indexOf('.');
		if (dot > 0) {
			text = text.substring(0, dot);
		}
		String[] patterns = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			try {
				return format.parse(text).getTime();
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return 0;
	}

	/**
	 * 取出时间文本中的时和分，如"2018-06-27T08:30:00"得"08:30"；没有时间时返回""
	 */
	public static String strToHHmmStr(String time) {
		if (time == null) {
			return "";
		}
		Matcher m = HH_MM.matcher(time);
		if (!m.find()) {
			return "";
		}
		String hour = m.group(1);
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		return hour + ":" + m.group(2);
	}

	/**
	 * 当前时间是否在[h1:m1, h2:m2)内；开始晚于结束时表示跨过午夜（如22:00到次日08:00）
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
		return isInTimeScope(Calendar.getInstance(), beginHour, beginMin, endHour, endMin);
	}

	static boolean isInTimeScope(Calendar now, int beginHour, int beginMin, int endHour, int endMin) {
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int begin = beginHour * 60 + beginMin;
		int end = endHour * 60 + endMin;
		if (begin <= end) {
			return current >= begin && current < end;
		}
		// 跨午夜
		return current >= begin || current < end;
	}
}
