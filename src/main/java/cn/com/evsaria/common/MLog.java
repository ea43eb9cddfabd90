/*
 * Thin wrapper over android.util.Log with one fixed tag; d() obeys the mutable DEBUG flag, while
 * both e() variants always log.
 */
package cn.com.evsaria.common;

import android.util.Log;

public class MLog {
	public static final String TAG = "MCube";
	public static boolean DEBUG = true;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
