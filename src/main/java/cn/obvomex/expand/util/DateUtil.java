/*
 * Formats, parses and describes dates and durations. formatDate and parseDateString build a new
 * SimpleDateFormat with the China locale on each call. getTime maps the gap between two
 * millisecond timestamps to a coarse Chinese "ago" phrase. isToday compares day of year and year
 * against the current time. parseDateWithLong renders a count of seconds as HH:mm:ss, with a day
 * prefix once the count reaches one day.
 */
package cn.obvomex.expand.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 格式化日期
	 * 
	 * @param pattern
	 *            如：yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static String formatDate(String pattern, Date date) {
		// A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared across threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 根据两个时间的差值返回描述：两天以前、一天以前、十二小时以前、八小时以前、四小时以前、两小时以前、
	 * 一小时以前、半小时以前、15分钟以前、10分钟以前、5分钟以前、2分钟以前、1分钟以前、刚刚
	 * 
	 * @param getTime
	 *            获取的时间
	 * @param sysTime
	 *            系统当前时间
	 * @return
	 */
	public static String getTime(long getTime, long sysTime) {
		long subTime = sysTime - getTime;
		// Taking the absolute value makes a timestamp in the future read the same as a past one at
		// the same distance.
		subTime = Math.abs(subTime);
		String timeStr;
		// Thresholds are in milliseconds: 172800000 is 48 h, 86400000 is 24 h, and so on down to
		// 60000, which is 1 min. Bounds are strict, so 150000 ms (2.5 min) gives 2分钟以前, while
		// exactly 60000 gives 刚刚.
		if (subTime > 172800000) {
			timeStr = "两天以前";
		} else if (subTime > 86400000) {
			timeStr = "一天以前";
		} else if (subTime > 43200000) {
			timeStr = "十二小时以前";
		} else if (subTime > 28800000) {
			timeStr = "八小时以前";
		} else if (subTime > 14400000) {
			timeStr = "四小时以前";
		} else if (subTime > 7200000) {
			timeStr = "两小时以前";
		} else if (subTime > 3600000) {
			timeStr = "一小时以前";
		} else if (subTime > 1800000) {
			timeStr = "半小时以前";
		} else if (subTime > 900000) {
			timeStr = "15分钟以前";
		} else if (subTime > 600000) {
			timeStr = "10分钟以前";
		} else if (subTime > 300000) {
			timeStr = "5分钟以前";
		} else if (subTime > 120000) {
			timeStr = "2分钟以前";
		} else if (subTime > 60000) {
			timeStr = "1分钟以前";
		} else {
			timeStr = "刚刚";
		}
		return timeStr;
	}

	// 判断日期是否为今天
	public static boolean isToday(Date date) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date());
		// Both calendars use the default time zone, so "today" follows the device's zone.
		// Comparing the year as well keeps the same day of year in another year from matching.
		return cal1.get(Calendar.DAY_OF_YEAR) == cal2
				.get(Calendar.DAY_OF_YEAR)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}

	public static Date parseDateString(String pattern, String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date date = null;
		try {
			// On a mismatch with the pattern the stack trace is printed and null is returned, so
			// callers must check for null.
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String parseDateWithLong(long time) {
		String timeStr = null;

		// time is in seconds, and below 60 only the seconds field is filled; for example 7 gives
		// 00:00:07 and 42 gives 00:00:42.
		if (time < 60) {
			if (time < 10) {
				timeStr = "00:00:0" + time;
			} else {
				timeStr = "00:00:" + time;
			}
		} else if (time >= 60 && time < 3600) {
			// For example, 125 gives minutes 2 and second 5, so 00:02:05.
			long second = (time % 60);
			long minutes = time / 60;
			String secondStr, minutesStr;
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			if (minutes < 10) {
				minutesStr = "0" + minutes;
			} else {
				minutesStr = minutes + "";
			}
			timeStr = "00:" + minutesStr + ":" + secondStr;
		} else if (time >= 3600 && time < (60 * 60 * 24)) {
			// For example, 3725 gives hour 1, minutes 2 and second 5, so 01:02:05. The hour cannot
			// exceed 23 because this branch stops below 86400.
			long hour = time / 3600;
			long minutes = (time % 3600) / 60;
			long second = (time % 3600) % 60;
			String hourStr, secondStr, minutesStr;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = hour + "";
			}
			if (minutes < 10) {
				minutesStr = "0" + minutes;
			} else {
				minutesStr = minutes + "";
			}
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			timeStr = hourStr + ":" + minutesStr + ":" + secondStr;
		} else {
			// Minutes and seconds can use time % 3600 because a day is a whole number of hours.
			// For example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, shown as 1天 01:01:01.
			long day = time / (60 * 60 * 24);
			long hour = (time % (60 * 60 * 24)) / 3600;
			long minutes = (time % 3600) / 60;
			long second = (time % 3600) % 60;
			String hourStr, secondStr, minutesStr;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = hour + "";
			}
			if (minutes < 10) {
				minutesStr = "0" + minutes;
			} else {
				minutesStr = minutes + "";
			}
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			timeStr = day + "天 " + hourStr + ":" + minutesStr + ":" + secondStr;
		}

		return timeStr;
	}

}
