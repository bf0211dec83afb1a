/*
 * Holds the settings for drawing a circular arc on top of the inherited stroke and fill: start
 * angle, sweep angle, and whether the ends close through the centre. The defaults (start 0, sweep
 * 360, not closed) describe a full open circle.
 */
package com.fenvalio.android.maps.renderoption;

import android.graphics.Color;

public class CircleArcOption extends PlaneOption{

	private int mStartAngle;
	private int mSweepAngle;
	private boolean mUseCenter;//封闭或不封闭
	
	public CircleArcOption() {
		// The fill starts transparent, so only the stroke shows until setFillColor is called;
		// setAngle stores both values unchecked.
		setFillColor(Color.TRANSPARENT);
		mStartAngle = 0;
		mSweepAngle = 360;
		mUseCenter = false;
	}
	
	/**
	 * 设置圆弧的起始角度与扫过角度
	 * @param startangle 起始角度
	 * @param sweepangle 扫过角度
	 */
	public void setAngle(int startangle, int sweepangle){
		mStartAngle = startangle;
		mSweepAngle = sweepangle;
	}
	
	public int getStartAngle(){
		return mStartAngle;
	}
	
	public int getSweepAngle(){
		return mSweepAngle;
	}
	
	/**
	 * 封闭或不封闭
	 * @param flag
	 */
	public void setUseCenter(boolean flag){
		mUseCenter = flag;
	}
	
	public boolean getUseCenter(){
		return mUseCenter;
	}
}
