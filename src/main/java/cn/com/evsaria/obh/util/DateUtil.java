package cn.com.evsaria.obh.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DateUtil {

	/**
	 * 规则时间格式化
	 * 
	 * @param d
	 * @return 格式为yyyy-MM-dd
	 */
	public String getCurrentYear(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);
		String newDate = dateFormat.format(d);
		return newDate;
	}

	/**
	 * 获取date的d天后的时间;
	 * 
	 * @param date
	 * @param d
	 * @return
	 */
	public Date getDateAfter(Date date, int d) {
		Calendar now = Calendar.getInstance();

		now.setTime(date);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + d);
		return now.getTime();
	}

	/**
	 * 获取从当前时间起的day天时间如果遇到星期六，星期日则跳过
	 * 
	 * @param day
	 * @return
	 */
	public String[] getDates(int day) {
		String[] strDate = new String[day];
		Date date = new Date();
		int size = 0;
		for (int i = 0; i < day; i++) {
			Date newDate = getDateAfter(date, i + 1);
			if (newDate.getDay() == 6 || newDate.getDay() == 0) {
				day += 1;

			} else {
				String time = getCurrentYear(newDate);
				strDate[size] = time;
				size++;
			}

		}
		return strDate;
	}

	/**
	 * 获取指定日的星期
	 * 
	 * @param strDate 格式为yyyy-MM-dd
	 * @return 星期
	 */
	public int getWeek(String strDate) {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		Date dt = null;
		try {
			dt = sf.parse(strDate);
			System.out.println();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dt.getDay();
	}

	/**
	 * 根据查询星期获取当前时间段
	 * 
	 * @param week
	 * @return
	 */
	public String[] getTime(int week) {
		String[] strText = { "8:30--09:30", "09:30--10:30", "10:30--11:30",
				"14:30--15:30", "15:30--16:30", "16:30--17:00" };
		String[] strFriday = { "8:30--9:30", "9:30--10:30", "10:30--11:30",
				"12:30--13:30", "13:30--14:30", "14:30--15:00" };
		if (week == 5) {
			strText = strFriday;
		}

		return strText;
	}

	/**
	 * 将json格式的时间转换为2014-09-19 格式
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateString(String date) {
		String stDay = "";
		String stMonth = "";
		String stYear = "";
		int iDay;
		int iMonth;
		int iYear = 0;
		try {
			JSONObject object = new JSONObject(date);
			stDay = object.getString("date");
			iDay = Integer.parseInt(stDay);
			stDay = String.format("%02d", iDay);

			stMonth = object.getString("month");
			iMonth = Integer.parseInt(stMonth) + 1;
			stMonth = String.format("%02d", iMonth);

			stYear = object.getString("year");
			iYear = Integer.parseInt(stYear) + 1900;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String dateStr = iYear + "-" + stMonth + "-" + stDay;
		if (iYear == 0) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * 将时间换成xxxx/xx/xx格式
	 * 
	 * @param data
	 * @return
	 */
	public static String getTime(long data) {
		StringBuffer searchTime = new StringBuffer(new Long(data).toString());
		searchTime.insert(4, "/");
		searchTime.insert(7, "/");
		return searchTime.toString();
	}

	public static long getCurrentTime() {
		String searchDate = null;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);

		if (month < 10 && date < 10) {
			searchDate = new Integer(year).toString() + "0"
					+ new Integer(month).toString() + "0"
					+ new Integer(date).toString();
		} else if (month < 10 && date >= 10) {
			searchDate = new Integer(year).toString() + "0"
					+ new Integer(month).toString() + new Integer(date).toString();
		} else if (month >= 10 && date >= 10) {
			searchDate = new Integer(year).toString() + new Integer(month).toString()
					+ new Integer(date).toString();
		} else if (month >= 10 && date < 10) {
			searchDate = new Integer(year).toString() + new Integer(month).toString()
					+ "0" + new Integer(date).toString();
		}
		long currentDate = Long.parseLong(searchDate);
		return currentDate;
	}

}
