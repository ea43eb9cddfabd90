package cn.com.evsaria.common.sign.view;

import java.util.LinkedList;

public class ISpotFilter {
	/**
	 * Holds up to 6 points, newest at index 0. Each older point weighs 0.9 times the next newer
	 * one.
	 */
	private int mBufSize = 6;
	private float mPosDecay = 0.9f, mPressureDecay = 0.9f;

	private int color;
	private int penType;

	private int state;
	/**
	 * The intermediate buffer of data points which we apply filtering to.
	 */

	private LinkedList<IPoint> points = new LinkedList<IPoint>();

	/**
	 * The IPlotter we are buffering.
	 */
	private IPlotter mPlotter;

	/**
	 * Construct an ISpotFilter which wraps the specified IPlotter. Filtered
	 * points are passed down to the underlying plotter.
	 * 
	 * @param plotter
	 *            the IPlotter to wrap.
	 */
	public ISpotFilter(IPlotter plotter) {
		mPlotter = plotter;
	}

	/**
	 * The buffer must be non-empty, since points.get(0) throws otherwise. Example of the
	 * weighting: newest x=10 and older x=0 give (10·1 + 0·0.9)/1.9 ≈ 5.26.
	 */
	public IPoint filteredOutput() {
		float x = 0, y = 0;
		float w = 0;
		float wi = 1f;

		float size = 0;
		float pressure = 0;
		float w_press = 0;
		float wi_press = 1f;

		long time = 0;

		IPoint out;
		for (IPoint pi : points) {
			x += pi.getX() * wi;
			y += pi.getY() * wi;
			time += pi.getTime() * wi;

			pressure += pi.getPressure() * wi_press;
			size += pi.getSize() * wi_press;

			w += wi;
			wi *= mPosDecay;

			w_press += wi_press;
			wi_press *= mPressureDecay;
			// Points older than one with tool 2 are left out of the average.
			if (pi.getTool() == 2)
				break;
		}

		// The tool comes from the newest point, and color, state and penType from the last point
		// added.
		out = new IPoint(x / w, y / w, size / w_press,
				pressure / w_press, (long) (time / w), points.get(0).getTool(), color,
				state, penType);

		return out;
	}

	/**
	 * Feeds the supplied IPoint through the filter.
	 * 
	 * @param point
	 *            the IPoint to feed.
	 */
	public void add(IPoint point) {
		// The point is kept by reference, so the caller must not change it afterwards.
		addNoCopy(point);
	}

	/**
	 * Feeds the supplied IPoint through the filter without copying it first. The
	 * caller should not change values in this IPoint after feeding it.
	 * 
	 * @see #add(IPoint)
	 */
	protected void addNoCopy(IPoint c) {
		// The oldest point is evicted before inserting, so the buffer never exceeds mBufSize.
		if (points.size() == mBufSize)
			points.removeLast();
		points.add(0, c);
		color = c.getColor();
		state = c.getState();
		penType = c.getPenType();

		IPoint tmpPoint = filteredOutput();
		mPlotter.plot(tmpPoint, true);
	}

	/**
	 * Filters all remaining data points and plots them with the wrapped
	 * IPlotter.
	 */
	public void finish() {
		// Each pass plots and then drops the oldest point, so the output slides toward the newest
		// point. Only the last plot passes updatePoint false.
		while (points.size() > 0) {
			IPoint tmpPoint = filteredOutput();
			if (points.size() == 1) {
				mPlotter.plot(tmpPoint, false);
			} else {
				mPlotter.plot(tmpPoint, true);
			}
			points.removeLast();
		}
		points.clear();
	}

}
