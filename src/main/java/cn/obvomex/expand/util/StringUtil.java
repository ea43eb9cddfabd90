/*
 * Checks that a string is neither null nor of length zero; whitespace counts as content.
 */
package cn.obvomex.expand.util;

public class StringUtil {
	/**
	 * 判断字符串是否不为NULL且不为空
	 */
	public static boolean isNotNullOrEmpty(String string) {
		boolean flag = false;
		if (string != null && string.length() > 0) {
			flag = true;
		}
		return flag;
	}
}
