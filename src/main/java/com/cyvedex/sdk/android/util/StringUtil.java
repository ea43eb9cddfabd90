/*
 * String helpers: null-tolerant conversion and a blank check.
 */
package com.cyvedex.sdk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 转为字符串；null为""，ByteArrayOutputStream按UTF-8解码
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof ByteArrayOutputStream) {
			try {
				return ((ByteArrayOutputStream) obj).toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Falls back to the platform default charset if UTF-8 is reported unsupported.
				return obj.toString();
			}
		}
		return obj.toString();
	}

	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank as well as null and empty ones.
		return str == null || str.trim().length() == 0;
	}
}
