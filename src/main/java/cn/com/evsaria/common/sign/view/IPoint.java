/*
 * Mutable sample point of a stroke. Position, size, pressure, time, tool, color, state and pen
 * type are set when it is built, and only x, y, state and radius can change later.
 */
package cn.com.evsaria.common.sign.view;

/**
 * 笔迹上的一个采样点
 */
public class IPoint {
	private float x;
	private float y;
	private float size;
	private float pressure;
	private long time;
	private int tool;
	private int color;
	private int state;
	private int penType;
	/**
	 * Stays 0 until setRadius is called, since the main constructor does not set it.
	 */
	private float radius;

	public IPoint(float x, float y, float size, float pressure, long time, int tool, int color, int state,
			int penType) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
		this.color = color;
		this.state = state;
		this.penType = penType;
	}

	/**
	 * Copies every field, radius included, so the copy can be changed without affecting the
	 * source.
	 */
	public IPoint(IPoint p) {
		this(p.x, p.y, p.size, p.pressure, p.time, p.tool, p.color, p.state, p.penType);
		this.radius = p.radius;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getSize() {
		return size;
	}

	public float getPressure() {
		return pressure;
	}

	public long getTime() {
		return time;
	}

	public int getTool() {
		return tool;
	}

	public int getColor() {
		return color;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPenType() {
		return penType;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
