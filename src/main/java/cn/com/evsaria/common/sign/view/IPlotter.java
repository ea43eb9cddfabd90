package cn.com.evsaria.common.sign.view;

/**
 * ISpotFilter passes updatePoint false only for the final point plotted in finish, and true for
 * all others.
 */
public interface IPlotter {
	/**
	 * Plot a IPoint
	 * @param point
	 *            The point to plot
	 */
	public abstract void plot(IPoint point, boolean updatePoint);
}
