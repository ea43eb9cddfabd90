/*
 * Wraps Log with a fixed tag and a debug switch; long network data is split across several lines.
 */
package com.cyvedex.sdk.android.util;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtil {

	private static final String TAG = "GznsSDK";

	/**
	 * Compile-time switch; when false every method here logs nothing.
	 */
	private static final boolean DEBUG = true;

	/** logcat单条长度有限，网络数据分段输出 */
	private static final int CHUNK = 3000;

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into "null" instead of throwing.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void printInternetData(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		String s = String.valueOf(msg);
		// Splits into 3000-character pieces, e.g. 7000 characters log as 3000, 3000 and 1000; an
		// empty string logs nothing.
		for (int i = 0; i < s.length(); i += CHUNK) {
			Log.i(tag, s.substring(i, Math.min(s.length(), i + CHUNK)));
		}
	}
}
