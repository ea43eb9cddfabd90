package cn.com.evsaria.obh.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.obvomex.expand.util.CommonUtil;

/**
 * Short toasts; showMidToast shows it in the middle of the screen.
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		CommonUtil.showText(context, msg);
	}

	public static void showMidToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
