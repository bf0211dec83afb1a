/*
 * A mutable longitude and latitude pair in doubles that converts to and from GeoPoint through
 * GeoPointEx and parses "lon,lat" text. The point (0,0) stands for no position, as the default
 * constructor and isValid show.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

public class PosInfo {
	public PosInfo() {
		mLon = 0;
		mLat = 0;
	}
	
	public PosInfo(GeoPoint point) {
		mLon = GeoPointEx.getdX(point);
		mLat = GeoPointEx.getdY(point);
	}

	public PosInfo(double dX, double dY) {
		mLon = dX;
		mLat = dY;
	}
	
	public GeoPoint getPoint() {
		return GeoPointEx.Double2GeoPoint(mLon, mLat);
	}
	
	/**
	 * Compares both coordinates with exact double equality.
	 */
	public boolean equals(PosInfo posinfo)
	{
		return (mLat == posinfo.mLat && mLon == posinfo.mLon);
	}
	
	/**
	 * "116.3,39.9" sets lon 116.3 and lat 39.9; text without a comma resets both to 0 and returns
	 * false. Non-numeric parts make Double.parseDouble throw NumberFormatException.
	 */
	public boolean parse(String strLonlat) {
		int pos = strLonlat.indexOf(",");			
		if (pos != -1) {
			mLon = Double.parseDouble(strLonlat.substring(0, pos));
			mLat = Double.parseDouble(strLonlat.substring(pos + 1));
			return true;
		}
		else {
			mLon = 0;
			mLat = 0;
		}
		
		return false;
	}
	
	public boolean isValid() {
		return mLon != 0 || mLat != 0;
	}
	
	public double mLon;
	public double mLat;
}
