// Stand-in for the Baidu Push SDK's PushManager (not served by any registry): keeps the push service's enabled state and answers a bind or unbind to the app's PushMessageReceiver, with ids this device keeps.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "baidu_push_standin";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Makes up the user and channel ids on first call, stores them in shared preferences and
	 * answers the bind at once by local broadcast; Baidu's SDK gets these ids from its push
	 * server.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences p = prefs(context);
		if (!p.contains("userId")) {
			p.edit().putString("userId", UUID.randomUUID().toString().replace("-", "").substring(0, 18))
					.putString("channelId", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000000000L))).apply();
		}
		p.edit().putBoolean("enabled", true).putString("apiKey", apiKey).apply();
		Intent answer = answer(context, PushConstants.METHOD_BIND, 0);
		answer.putExtra("appid", "standin-" + apiKey);
		answer.putExtra("user_id", p.getString("userId", ""));
		answer.putExtra("channel_id", p.getString("channelId", ""));
		context.sendBroadcast(answer);
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
		context.sendBroadcast(answer(context, PushConstants.METHOD_UNBIND, 0));
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	public static boolean isConnected(Context context) {
		return isPushEnabled(context);
	}

	private static Intent answer(Context context, String method, int errorCode) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, errorCode);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		return intent;
	}
}
