/*
 * Decodes bitmaps for the signature view from three kinds of source: a file under the app's
 * assets, a drawable looked up by its name at runtime, and two fixed pen-tip drawables.
 */
package cn.com.evsaria.common.sign.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.evsaria.common.R;

import java.io.IOException;
import java.io.InputStream;

class BitmapUtil {
	/*
	 * 加载assets目录下面的文件
	 */
	public static Bitmap loadBitmpFromAssets(Context context, String path_name) {
		// Stays null when the asset cannot be opened, because the IOException is only printed, so
		// callers must handle a null result.
		Bitmap bitmap = null;
		AssetManager am = context.getAssets();

		try {
			// 根据path来指定打开的文件
			InputStream is = am.open(path_name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap loadBitmapFromRes(Context context, String resName) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		// getIdentifier returns 0 when the app's package has no drawable with this name.
		int resID = context.getResources().getIdentifier(resName, "drawable", appinfo.packageName);
		return BitmapFactory.decodeResource(context.getResources(), resID);
	}

	/**
	 * 加载画笔笔头的位图
	 * 
	 * @return 笔头的位图
	 */
	public static Bitmap loadBrushBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.pentype_brush);
	}

	/**
	 * 加载铅笔笔头的位图
	 * 
	 * @return 笔头的位图
	 */
	public static Bitmap loadPencilBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.pentype_pencil);
	}
}
