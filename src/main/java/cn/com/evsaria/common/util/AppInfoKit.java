/*
 * Static helpers that read app and device facts from a Context: the package and version, the SDK
 * level, the model, the screen size, and a stable device id.
 */
package cn.com.evsaria.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 应用与设备信息
 */
public class AppInfoKit {

	/**
	 * Flags 0 asks the package manager for the basic PackageInfo only, which is enough for
	 * versionName.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自身的包总能找到
			throw new IllegalStateException(e);
		}
	}

	/** 应用版本名 */
	public static String getVesion(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}

	public static String getSystemVersion(Context context) {
		// Gives the API level, not the release name; for example, SDK_INT 28 gives "android 28".
		return "android " + Build.VERSION.SDK_INT;
	}

	public static String getPhoneType(Context context) {
		return Build.MODEL;
	}

	/** 屏幕像素，如 1080*1920 */
	public static String getPhonePixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用首次生成并保存的UUID
	 */
	public static String getDeviceId(Context context) {
		// ANDROID_ID can come back null or empty, and both cases fall through to the stored UUID.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		// The fallback id lives in the private "app_info_kit" preferences under "deviceId". Once
		// it is created, every later call returns the same value.
		SharedPreferences sp = context.getSharedPreferences("app_info_kit", Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply() writes in the background. A second call in the same process still finds the
			// id, because the SharedPreferences object updates in memory at once.
			sp.edit().putString("deviceId", id).apply();
		}
		return id;
	}
}
