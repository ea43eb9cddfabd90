/*
 * Resizes an ImageView's layout so it spans the full screen width while keeping its bitmap's
 * aspect ratio. The context must be an Activity, because the screen width is read through its
 * window manager.
 */
package cn.obvomex.expand.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageUtil {

	/**
	 * 使图片适应屏幕大小
	 * @param context
	 * @param iv
	 */
	public static void image2FitScreenSize(Context context, ImageView iv) {
		// 得到屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float screenW = dm.widthPixels;
		// 获取图片的资源
		BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
		// The view's drawable must be a BitmapDrawable, or the cast above throws
		// ClassCastException.
		Bitmap bitmap = bd.getBitmap();
		// 获取图片的宽度
		float imgW = bitmap.getWidth();
		// 获取图片的高度
		float imgH = bitmap.getHeight();
		// 获取控件的布局
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = (int) screenW;
		// Height scales by the same factor as the width. For example, a 1080-pixel screen and a
		// 540x300 bitmap give 1080/540*300 = 600.
		params.height = (int) (screenW / imgW * imgH);
		iv.setLayoutParams(params);
	}
}
