// Stand-in for the Baidu Push SDK's PushManager (not served by any registry): keeps the push service's enabled state.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
	private static final String PREFS = "baidu_push_standin";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		prefs(context).edit().putBoolean("enabled", true).putString("apiKey", apiKey).apply();
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	public static boolean isConnected(Context context) {
		return isPushEnabled(context);
	}
}
