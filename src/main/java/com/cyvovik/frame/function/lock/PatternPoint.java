/*
 * Builds one square cell of the pattern grid. It clamps the side, the padding and the inherited
 * circle radius to minimums, and puts the inherited center at the cell's middle.
 */
package com.cyvovik.frame.function.lock;

public class PatternPoint extends PatternPointBase {
	protected static final int MIN_SIDE = 20;
	protected static final int MIN_RADIUS = 6;
	protected static final int MIN_PADDING = 4;

	protected int left;

	protected int top;

	protected int side;

	protected int padding;
	

	/**
	 * Example: side 40 with padding 2 gives padding 4, half 20 and radius 16. Side 20 with padding
	 * 8 gives radius 2, which is raised to 6, so padding becomes 10 - 6 = 4. Status starts at 0.
	 */
	public PatternPoint(int left, int top, int side, int padding, String tag) {
		this.left = left;
		this.top = top;
		this.tag = tag;
		
		if(side < MIN_SIDE){
			side = MIN_SIDE;
		}
		this.side = side;
		
		if(padding < MIN_PADDING){
			padding = MIN_PADDING;
		}
		int half = side / 2;
		this.radius = half - padding;
		
		if(radius < MIN_RADIUS){
			this.radius = MIN_RADIUS;
			padding = half - this.radius;
		}
		this.padding = padding;
		this.centerX = left + half;
		this.centerY = top + half;
		this.status = 0;
	}
	
}
