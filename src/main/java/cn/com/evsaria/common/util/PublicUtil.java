/*
 * Turns null, or the literal text "null", into a default string.
 */
package cn.com.evsaria.common.util;

public class PublicUtil {

	/**
	 * value为null或"null"时返回defaultValue
	 */
	public static String ifNull(String value, String defaultValue) {
		// The comparison is case-sensitive, so "NULL" or " null" is returned unchanged.
		if (value == null || "null".equals(value)) {
			return defaultValue;
		}
		return value;
	}
}
