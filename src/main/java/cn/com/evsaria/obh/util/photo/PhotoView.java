/*
 * Shows one drawable through an image matrix that this class alone owns and rewrites. fit() resets
 * the matrix so the whole picture fits the view and is centred; it runs at construction, on every
 * new drawable and on every size change. Touch events feed two detectors: pinches and double taps
 * go through zoom(), drags translate the matrix, and both then call bound() to pull the picture
 * back into place. A confirmed single tap is passed to the listener.
 */
package cn.com.evsaria.obh.util.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a photo preview: the picture fits the view, pinch or double tap zooms (up to four
 * times), a drag moves a zoomed picture, and a single tap calls OnShowListener.onshown().
 */
public class PhotoView extends ImageView {

	public interface OnShowListener {
		void onshown();
	}

	/**
	 * The upper zoom limit is relative: the largest allowed scale is fitScale * 4, not 4 times the
	 * drawable's own size.
	 */
	private static final float MAX_ZOOM = 4f;
	private Matrix matrix;
	/**
	 * Scale set by the last fit(); it is also the lower zoom limit, so pinching can never shrink
	 * the picture below the fitted size.
	 */
	private float fitScale = 1f;
	private OnShowListener onShowListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onShowListener != null) {
					onShowListener.onshown();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin absorbs float error, so a picture that is back at the fitted scale
				// counts as not zoomed and gets the 2x zoom.
				if (scale() > fitScale * 1.01f) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector's distances run the opposite way to the finger's movement, so they
				// are negated; bound() then undoes any drag past an edge.
				matrix.postTranslate(-dx, -dy);
				bound();
				return true;
			}
		});
		fit();
	}

	public void setOnShownListener(OnShowListener listener) {
		onShowListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set a drawable before the matrix exists.
		if (matrix != null) {
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of each gesture, so the detectors see
		// the moves and the up event as well as the down.
		return true;
	}

	/**
	 * Does nothing until there is a drawable with a known width and the view has been laid out;
	 * onSizeChanged calls it again once the size is known.
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// Takes the smaller ratio so both sides fit, e.g. a 2000x1000 picture in a 1080x1920 view
		// gives min(0.54, 1.92) = 0.54, so the picture is drawn 1080x540 and offset by (0, 690).
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float scale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		// Clamps the wanted scale to [fitScale, 4 * fitScale], then turns it back into a factor
		// from the current scale: with fitScale 0.5, scale 1.8 and factor 1.5, the target 2.7 is
		// cut to 2.0 and the factor becomes about 1.11.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale() * factor));
		factor = target / scale();
		matrix.postScale(factor, factor, x, y);
		bound();
	}

	/** Keeps a zoomed picture over the view and a smaller one centred. */
	private void bound() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the drawable's bounds through the matrix to get where the picture is drawn now.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Offset for one axis: a picture that fits is centred, otherwise a gap at either edge is
	 * closed. E.g. start 100, end 500, size 1000 gives (1000 - 400) / 2 - 100 = 200, so the
	 * picture moves to 300..700.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
