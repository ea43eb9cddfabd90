/*
 * Starts system activities from the stored context; startInstallApk passes an APK file to the
 * package installer.
 */
package cn.com.evsaria.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统功能的Intent
 */
public class SystemIntentHelper {
	private Context context;

	public SystemIntentHelper(Context context) {
		this.context = context;
	}

	/** 打开系统安装程序安装apk */
	public void startInstallApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the call work when the context is not an Activity, such as an application
		// or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
