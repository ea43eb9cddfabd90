package cn.com.evsaria.obh.receiver;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

import cn.com.evsaria.obh.util.SharedKit;

/**
 * Hears Baidu push's answer to PushUtil.startPushSever: once this device is bound it keeps the ids
 * Baidu gave it and asks PushBroadcastReceiver to bind them on the app's push server.
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			SharedKit.setPushUserId(context, userId);
			SharedKit.setPushToken(context, channelId);
			context.sendBroadcast(new Intent(PushBroadcastReceiver.PUSH_BIND_FILTER));
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}
}
