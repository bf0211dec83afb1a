/*
 * Adds a fill colour, transparent by default, to the line stroke settings it inherits.
 */
package com.fenvalio.android.maps.renderoption;

import android.graphics.Color;

public class PlaneOption extends LineOption{

	private int mFillColor;
	
	public PlaneOption() {
		mFillColor = Color.TRANSPARENT;
	}
	
	/**
	 * 设置多边形填充色
	 * @param color 默认为透明色
	 */
	public void setFillColor(int color){
		mFillColor = color;
	}
	
	public int getFillColor(){
		return mFillColor;
	}
	
}
