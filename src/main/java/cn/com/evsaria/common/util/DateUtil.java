/*
 * Date helpers that format and parse with a caller-given pattern under Locale.CHINA, turn the gap
 * between two millisecond timestamps into a coarse relative label, and test whether a date falls
 * on the current calendar day.
 */
package cn.com.evsaria.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * 格式化日期
	 * @param format
	 * @param date
	 */
	public static String formatDate(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 计算差值返回时间
	 * @param time1
	 * @param time2
	 */
	public static String getTime(long time1, long time2) {
		// Absolute difference, so argument order does not matter. Each branch tests strictly
		// greater than, so an exact boundary falls to the lower label: 90 minutes is 5,400,000 ms,
		// past the one-hour bound of 3,600,000 but not two hours, giving the one-hour label, and
		// exactly 60,000 ms gives the just-now label.
		long timeSpan = Math.abs(time2 - time1);
		String timeStr = "";
		// The int products stay in range; the largest, two days, is 172,800,000.
		if (timeSpan > (24 * 60 * 60 * 1000 * 2)) {
			timeStr = "两天以前";
		} else if (timeSpan > (24 * 60 * 60 * 1000)) {
			timeStr = "一天以前";
		} else if (timeSpan > (12 * 60 * 60 * 1000)) {
			timeStr = "十二小时以前";
		} else if (timeSpan > (8 * 60 * 60 * 1000)) {
			timeStr = "八小时以前";
		} else if (timeSpan > (4 * 60 * 60 * 1000)) {
			timeStr = "四小时以前";
		} else if (timeSpan > (2 * 60 * 60 * 1000)) {
			timeStr = "两小时以前";
		} else if (timeSpan > (1 * 60 * 60 * 1000)) {
			timeStr = "一小时以前";
		} else if (timeSpan > (30 * 60 * 1000)) {
			timeStr = "半小时以前";
		} else if (timeSpan > (15 * 60 * 1000)) {
			timeStr = "15分钟以前";
		} else if (timeSpan > (10 * 60 * 1000)) {
			timeStr = "10分钟以前";
		} else if (timeSpan > (5 * 60 * 1000)) {
			timeStr = "5分钟以前";
		} else if (timeSpan > (2 * 60 * 1000)) {
			timeStr = "2分钟以前";
		} else if (timeSpan > (1 * 60 * 1000)) {
			timeStr = "1分钟以前";
		} else {
			timeStr = "刚刚";
		}
		return timeStr;
	}

	/**
	 * 是否是今天
	 * @param date
	 */
	public static boolean isToday(Date date) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date());

		// Both calendars use the default time zone, and the year is compared too, so the same
		// day-of-year in another year is not today.
		return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) && (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
	}

	/**
	 * 字符串转日期
	 * 
	 * @param message
	 */
	public static Date parseDateString(String format, String message) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		Date date = null;
		try {
			// On a ParseException the trace is printed and null is returned, so callers must check
			// for null.
			date = sdf.parse(message);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
