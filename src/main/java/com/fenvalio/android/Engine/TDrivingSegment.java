/*
 * A plain holder for one driving route segment: the guide text, the current and next street names
 * and a start point. Every field is null until its setter is called, and getDescription returns
 * the guide text set by setGuide.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoPoint;

public class TDrivingSegment {
	private String mStreet;
	private String mNextStreet;
	private String mStrguide;
	private GeoPoint mStartPoint;
	
	public TDrivingSegment() {
		mStreet = null;
		mNextStreet = null;
		mStrguide = null;
		mStartPoint = null;
	}
	
	public String getDescription() {
		return mStrguide;
	}
	
	public GeoPoint getStartPoint() {
		return mStartPoint;
	}
	
	public String getStreet() {
		return mStreet;
	}
	
	public String getNextStreet() {
		return mNextStreet;
	}
	
	public void setGuide(String strGuide) {
		mStrguide = strGuide; 
	}
	
	public void setStreet(String strStreet) {
		mStreet = strStreet;
	}
	
	public void setNextStreet(String strNexStreet) {
		mNextStreet = strNexStreet;
	}
	
	public void setStart(GeoPoint start) {
		mStartPoint = start;
	}
}
