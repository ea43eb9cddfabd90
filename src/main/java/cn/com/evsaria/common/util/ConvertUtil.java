/*
 * Formats byte counts with binary (1024) steps and two decimals, using B for values under 1024.
 */
package cn.com.evsaria.common.util;

import java.text.DecimalFormat;

public class ConvertUtil {

	/**
	 * 字节数转为可读的大小，如 512B、1.20KB、3.40MB
	 */
	public static String getSizeStr(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			// Values below 1024, including 0 and negative sizes, print as whole bytes; 1023 gives
			// "1023B".
			return size + "B";
		} else if (size < 1024L * 1024) {
			// For example, 1536 gives 1536 / 1024 = 1.5, which prints as "1.50KB".
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}
}
