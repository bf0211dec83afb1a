/*
 * Converts between map coordinates and screen pixels, and measures distances, through the native
 * engine. Map coordinates are narrowed from double to float before each native call.
 */
package com.fenvalio.maps.Map;

import android.graphics.Point;

import com.fenvalio.maps.AndroidJni;

public class Project {
	public Point mapToScreen(double dPtX, double dPtY) {
		Point pt = new Point();
		float[] geoPt = new float[2];
		int screenpt[] = {0, 0};
		// Narrowing to float limits precision; near 116.39 one float step is about 0.0000076.
		geoPt[0] = (float)dPtX;
		geoPt[1] = (float)dPtY;
		AndroidJni.MapToScreen(geoPt, screenpt);
		pt.x = screenpt[0];
		pt.y = screenpt[1];
		return pt;
	}
	
	/**
	 * Always returns true. It writes two values into geoPt, which must have a length of at least
	 * 2.
	 */
	public boolean screenToMap(android.graphics.Point pt, double [] geoPt) {
		float [] dPt = new float[2];
		
		int [] screenPt = new int [2];
		screenPt[0] = pt.x;
		screenPt[1] = pt.y;
		AndroidJni.ScreenToMap(screenPt, dPt);
		geoPt[0] = dPt[0];
		geoPt[1] = dPt[1];
		return true;
	}
	
	/**
	 * 计算两个点的之间的距离 
	 */
	public float getDistanceMeters(float centerX, float centerY, float touchX, float touchY){
		return AndroidJni.getDistanceMeters(centerX, centerY, touchX, touchY);
	}
	
	public float metersToEquatorPixels(float distance){
		
	    return AndroidJni.metersToEquatorPixels(distance);
	}
	
}
