package com.cyvovik.frame.function.lock;

/**
 * A point of the pattern grid: its tag ("1".."9"), centre, radius and state.
 */
public class PatternPointBase {
	/**
	 * Point states; contains() does not read status.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_SELECTED = 1;
	public static final int STATUS_ERROR = 2;

	protected String tag;
	protected int radius;
	protected int centerX;
	protected int centerY;
	protected int status;

	/**
	 * The boundary counts as inside. With radius 10, a touch 6 and 8 away is on the circle and is
	 * a hit.
	 */
	public boolean contains(float x, float y) {
		float dx = x - centerX, dy = y - centerY;
		return dx * dx + dy * dy <= radius * radius;
	}
}
