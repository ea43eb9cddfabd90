/*
 * Checks Chinese resident ID numbers of 15 or 18 characters: a known region prefix, a real birth
 * date no later than today and, for 18 characters only, the check character.
 */
package com.andreabaccega.formedittextvalidator;

import java.util.Calendar;

/**
 * 居民身份证号码校验(15位或18位：地区码、出生日期、18位校验码)
 */
public class IDCardUtils {

	/**
	 * Weights for the first 17 digits of an 18-character number, used in the weighted sum below.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		String id = card.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			// The 15-character form has a six-digit birth date and no check character, so "19" is
			// put in front of the date and only region and date are checked.
			return validProvince(id) && validDate("19" + id.substring(6, 12));
		}
		// Input is trimmed and upper-cased first, so a lower-case x as the last character is
		// accepted.
		if (!id.matches("\\d{17}[0-9X]") || !validProvince(id) || !validDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum modulo 11 indexes CHECK_CODES: a remainder of 2 requires 'X', a
		// remainder of 0 requires '1'.
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}

	private static boolean validProvince(String id) {
		// Commas on both sides make only a whole two-digit entry match, never digits that span two
		// neighbouring codes.
		return PROVINCES.contains("," + id.substring(0, 2) + ",");
	}

	/** yyyyMMdd：真实存在且不晚于今天 */
	private static boolean validDate(String ymd) {
		int year = Integer.parseInt(ymd.substring(0, 4));
		int month = Integer.parseInt(ymd.substring(4, 6));
		int day = Integer.parseInt(ymd.substring(6, 8));
		// Years before 1900 and out-of-range months fail early; the month is checked before it is
		// used to build the calendar.
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Rejects days past the month's real length, e.g. 19000229 fails because February 1900 has
		// 28 days.
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		// A birth date after the current moment is rejected; today itself passes.
		return !c.after(Calendar.getInstance());
	}
}
