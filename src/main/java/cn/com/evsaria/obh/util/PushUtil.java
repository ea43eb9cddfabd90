package cn.com.evsaria.obh.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import cn.obvomex.expand.sys.YYManifestInfo;

/**
 * Baidu push: starts the service with the manifest's api_key and keeps whether this device is bound
 * on the app's push server.
 */
public class PushUtil {

	private static final String KEY_BIND = "pushBind";

	public static boolean hasBind(Context context) {
		return Boolean.parseBoolean(SharedKit.getString(context, KEY_BIND));
	}

	public static void setBind(Context context, boolean bind) {
		SharedKit.setString(context, String.valueOf(bind), KEY_BIND);
	}

	public static void startPushSever(Context context) {
		String apiKey;
		try {
			apiKey = new YYManifestInfo(context).getMetaData("api_key");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushUtil", "no package info", e);
			return;
		}
		SharedKit.setPushAppKey(context, apiKey);
		PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, apiKey);
	}
}
