/*
 * Draws overlay on top of base, both aligned at the top left, into a new bitmap large enough to
 * cover both; overlay's opaque pixels win, and 100x50 with 80x120 gives a 100x120 result.
 */
package cn.com.evsaria.common.sign.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CommonUtil {

	/**
	 * 把overlay叠到base上（都从左上角对齐），返回新位图
	 */
	public static Bitmap groupBitmap(Bitmap base, Bitmap overlay) {
		int w = Math.max(base.getWidth(), overlay.getWidth());
		int h = Math.max(base.getHeight(), overlay.getHeight());
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(result);
		cv.drawBitmap(base, 0, 0, null);
		cv.drawBitmap(overlay, 0, 0, null);
		return result;
	}
}
