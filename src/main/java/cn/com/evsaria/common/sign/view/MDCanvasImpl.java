/*
 * Implements CanvasImpl by drawing every circle, rect and bitmap into a private ARGB_8888 bitmap,
 * which drawTo then draws onto a target canvas at an offset.
 */
package cn.com.evsaria.common.sign.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 离屏画布：笔迹先画到透明位图上，再整体画到视图上
 */
public class MDCanvasImpl implements CanvasImpl {
	private Bitmap bitmap;
	private Canvas canvas;

	public MDCanvasImpl(int width, int height) {
		// Bitmap.createBitmap throws for a zero or negative size, so each side is clamped to at
		// least 1; for example, 0x300 becomes 1x300.
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public void drawTo(Canvas cv, float left, float top) {
		// A null paint draws the stored pixels unchanged.
		cv.drawBitmap(bitmap, left, top, null);
	}

	@Override
	public void drawCircle(float x, float y, float radius, Paint paint) {
		canvas.drawCircle(x, y, radius, paint);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
