package cn.com.evsaria.common.sign.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 画布动作的封装接口
 */
public interface CanvasImpl {

	/**
	 * 绘图到目标画布
	 * 
	 * @param cv
	 *            画布
	 * @param left
	 *            画图时，画布左上角
	 * @param top
	 *            画图时，画布左上顶
	 */
	void drawTo(Canvas cv, float left, float top);

	/**
	 * 画圆
	 * 
	 * @param x
	 *            画布坐标
	 * @param y
	 *            画布坐标
	 * @param radius
	 *            半径
	 * @param paint
	 *            画笔
	 */
	void drawCircle(float x, float y, float radius, Paint paint);

	/**
	 * 画矩形
	 * 
	 * @param left
	 *            画布坐标
	 * @param top
	 *            画布坐标
	 * @param right
	 *            画布坐标
	 * @param bottom
	 *            画布坐标
	 * @param paint
	 *            画笔
	 */
	void drawRect(float left, float top, float right, float bottom, Paint paint);

	/**
	 * 画位图
	 * 
	 * @param bitmap
	 * @param src
	 * @param dst
	 * @param paint
	 */
	void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint);
}
