/*
 * Small helpers for the network type and a simple alert.
 */
package com.cyvedex.sdk.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与提示框
 */
public class Utility {

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both mean not on Wi-Fi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void showAlert(Context context, String title, String text) {
		// The context must be able to show a dialog, such as an activity.
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}
}
