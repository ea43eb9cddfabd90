/*
 * String checks: blank detection, and matching a whole string against a regex.
 */
package cn.com.evsaria.common.util;

import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isBlank(String str) {
		// Counts only whitespace trimmed by trim() as blank, so "   " is blank and "a" is not.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 整个字符串是否匹配正则表达式
	 */
	public static boolean validate(String value, String regex) {
		if (value == null || regex == null) {
			return false;
		}
		// The pattern is compiled on every call, and matches() requires the whole value to fit;
		// "ab" does not match "a".
		return Pattern.compile(regex).matcher(value).matches();
	}
}
