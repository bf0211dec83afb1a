/*
 * Keeps a map rectangle in microdegrees as a center point with longitude and latitude spans; a
 * null center means empty, and every edge getter then returns 0. Edges are the center plus or
 * minus half a span. Bounds built from a point list or by union carry a negative latitude span, so
 * top is the larger latitude and bottom the smaller, and union and intersects rely on that.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;
import java.util.Iterator;

public class GeoBound {
	/**
	 * Null until the bound is set; isValid() tests only this field.
	 */
	public GeoPoint mGeoCenter;
	public int mLongSpanE6; 
	public int mLatSpanE6;

	public GeoBound() {
		mGeoCenter = null;
		mLongSpanE6 = 0;
		mLatSpanE6 = 0;
	}

	public GeoBound(double dx1, double dy1, double dx2, double dy2) {
		mGeoCenter = GeoPointEx.Double2GeoPoint(dx1, dy1);
		// The second pair is read as spans in degrees, truncated to microdegrees by the int cast
		// with no change of sign.
		mLongSpanE6 = (int) (dx2 * 1E6);
		mLatSpanE6 = (int) (dy2 * 1E6);
	}

	public GeoBound(GeoPoint aGeoCenter, int aLatSpanE6, int aLongSpanE6) {
		this.mGeoCenter = new GeoPoint(aGeoCenter.getLatitudeE6(), aGeoCenter.getLongitudeE6());
		this.mLongSpanE6 = aLongSpanE6;
		this.mLatSpanE6 = aLatSpanE6;
	}

	public GeoBound(ArrayList<GeoPoint> l) {
		// A null or empty list leaves the center null, so isValid() returns false.
		if (l == null || l.size() == 0)
			return;

		double minX = GeoPointEx.getdX(l.get(0)), maxX = minX;
		double minY = GeoPointEx.getdY(l.get(0)), maxY = minY;

		Iterator<GeoPoint> iterator = l.iterator();
		while (iterator.hasNext()) {
			GeoPoint point = iterator.next();
			double xi = GeoPointEx.getdX(point);
			double yi = GeoPointEx.getdY(point);

			// Each value moves at most one of min and max; both start at the first point, which
			// the loop visits again with no effect.
			if (minX > xi)
				minX = xi;
			else if (maxX < xi)
				maxX = xi;

			if (maxY < yi)
				maxY = yi;
			else if (minY > yi)
				minY = yi;
		}

		// Example: latitudes 1.0 and 3.0 give center 2000000 and span -2000000, so getTop() is
		// 3000000 and getBottom() is 1000000.
		mGeoCenter = GeoPointEx.Double2GeoPoint((minX + maxX) / 2, (maxY + minY) / 2);
		mLongSpanE6 = (int) ((maxX - minX) * 1E6);
		// latitude span is stored as min - max, matching getTop()/getBottom()
		mLatSpanE6 = (int) ((minY - maxY) * 1E6);
	}

	public boolean isValid() {
		return (mGeoCenter != null);
	}

	public void clear() {
		mGeoCenter = null;
		mLongSpanE6 = 0;
		mLatSpanE6 = 0;
	}

	public void union(GeoBound aBound) {
		if (aBound ==null || aBound.isValid() == false)
			return;

		if (isValid() == false) {
			this.mGeoCenter = new GeoPoint(aBound.mGeoCenter.getLatitudeE6(),aBound.mGeoCenter.getLongitudeE6());
			this.mLongSpanE6 = aBound.mLongSpanE6;
			this.mLatSpanE6 = aBound.mLatSpanE6;
			return;
		}

		int minLeft = aBound.getLeft();
		int maxRight = aBound.getRight();
		int minTop = aBound.getTop();
		int maxBottom = aBound.getBottom();

		int nLeft = this.getLeft();
		int nRight = this.getRight();
		int nTop = this.getTop();
		int nBottom = this.getBottom();

		if (minLeft > nLeft)
			minLeft = nLeft;

		if (maxRight < nRight)
			maxRight = nRight;

		// Keeps the larger top and the smaller bottom, so the new latitude span comes out
		// negative, as in the list constructor.
		if (minTop < nTop)
			minTop = nTop;

		if (maxBottom > nBottom)
			maxBottom = nBottom;

		this.mGeoCenter = new GeoPoint((minTop + maxBottom) / 2,(minLeft + maxRight) / 2);
		this.mLongSpanE6 = maxRight - minLeft;
		this.mLatSpanE6 = maxBottom - minTop;
	}

	public void union(GeoPoint pt) {
		if (pt == null)
			return;

		// Adding a point to an empty bound gives a zero-size bound at that point.
		if (isValid() == false) {
			this.mGeoCenter = new GeoPoint(pt.getLatitudeE6(),pt.getLongitudeE6());
			this.mLongSpanE6 = 0;
			this.mLatSpanE6 = 0;
			return;
		}

		int minLeft = this.getLeft();
		int maxRight = this.getRight();
		int minTop = this.getTop();
		int maxBottom = this.getBottom();

		if (minLeft > pt.getLongitudeE6())
			minLeft = pt.getLongitudeE6();

		if (maxRight < pt.getLongitudeE6())
			maxRight = pt.getLongitudeE6();

		if (minTop < pt.getLatitudeE6())
			minTop = pt.getLatitudeE6();

		if (maxBottom > pt.getLatitudeE6())
			maxBottom = pt.getLatitudeE6();

		this.mGeoCenter = new GeoPoint((minTop + maxBottom) / 2,(minLeft + maxRight) / 2);
		this.mLongSpanE6 = maxRight - minLeft;
		this.mLatSpanE6 = maxBottom - minTop;
	}

	/**
	 * Edges are compared strictly, so bounds that only touch do not intersect; rect must be
	 * non-null.
	 */
	public boolean intersects(GeoBound rect) {
		if ((this.getLeft() < rect.getRight()) && (rect.getLeft() < this.getRight())
				&& (this.getTop() > rect.getBottom())
				&& (rect.getTop() > this.getBottom())) {
			return true;
		}
		return false;
	}

	public int getLeft() {
		if (isValid() == false)
			return 0;
		// span / 2 truncates toward zero, so an odd span of 3 puts each edge 1 from the center.
		return mGeoCenter.getLongitudeE6() - mLongSpanE6 / 2;
	}

	public int getRight() {
		if (isValid() == false)
			return 0;
		return mGeoCenter.getLongitudeE6() + mLongSpanE6 / 2;
	}

	public int getTop() {
		if (isValid() == false)
			return 0;
		return mGeoCenter.getLatitudeE6() - mLatSpanE6 / 2;
	}

	public int getBottom() {
		if (isValid() == false)
			return 0;
		return mGeoCenter.getLatitudeE6() + mLatSpanE6 / 2;
	}
}
