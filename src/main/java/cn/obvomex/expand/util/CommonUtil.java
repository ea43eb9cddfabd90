/*
 * Shows a short toast with the given text; the clipboard copy methods use it.
 */
package cn.obvomex.expand.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {

	public static void showText(Context context, String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
}
