package cn.com.evsaria.obh.util;

import cn.com.evsaria.common.MLog;

/**
 * The app's log calls, written through the library logger (and its debug switch).
 */
public class DebugLog {

	public static void i(String msg) {
		MLog.d(msg);
	}

	public static void e(String msg) {
		MLog.e(msg);
	}

	public static void e(Throwable t) {
		MLog.e(t.getMessage(), t);
	}
}
