package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Converts between screen pixels and geographic points of a MapView; see GeoProjection.
 */
public interface Projection {
	/**
	 * x and y are screen pixels of the MapView; the result is the geographic point under them.
	 */
	GeoPoint fromPixels(int x, int y);

	GeoBound fromPixels(Rect rect);

	Point toPixels(GeoPoint geoPoint, Point reuse);

	Rect toPixels(GeoBound geoBound, Rect rect);

	/**
	 * Pixel length of a distance in meters, measured at the equator.
	 */
	float metersToEquatorPixels(float meters);

	float toMeters(GeoPoint start, GeoPoint end);

	double toArea(List<GeoPoint> list);
}
