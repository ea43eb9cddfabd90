// Stand-in for the Baidu Push SDK's PushMessageReceiver (not served by any registry): the app's subclass hears the push service's answers.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!PushConstants.ACTION_RECEIVE.equals(intent.getAction()))
			return;
		int error = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		String request = intent.getStringExtra("request_id");
		if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD)))
			onBind(context, error, intent.getStringExtra("appid"), intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), request);
		else if (PushConstants.METHOD_UNBIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD)))
			onUnbind(context, error, request);
	}

	/** errorCode 0: bound; userId and channelId name this device to the push service. */
	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
