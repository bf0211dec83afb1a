package com.fenvalio.android.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;

import com.fenvalio.android.Engine.PosInfo;
import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Project;

import java.util.List;

/***
 * Projection backed by the map's Project
 */
public class GeoProjection implements Projection
{
	private Project mProject = null;

	public GeoProjection(Project project)
	{
		this.mProject = project;

	}
	/***
	 * fromPixels
	 * converts a screen position to a GeoPoint
	 */
	@Override
	public GeoPoint fromPixels(int x, int y)
	{
		// screenToMap fills a[0] with x (longitude) and a[1] with y (latitude).
		double a[] = {0, 0};
		mProject.screenToMap(new android.graphics.Point(x, y), a);
		return GeoPointEx.Double2GeoPoint(a[0], a[1]);

	}
	/***
	 * fromPixels
	 * converts a screen rectangle to a GeoBound spanning its corners
	 */
	@Override
	public GeoBound fromPixels(Rect prect)
	{
		GeoPoint geTopLeft = fromPixels(prect.left, prect.top);
		// The bound starts with zero size at the top-left corner and then grows to take in the
		// bottom-right corner.
		GeoBound gb = new GeoBound(geTopLeft, 0, 0);
		GeoPoint geBottomRight = fromPixels(prect.right, prect.bottom);
		gb.union(geBottomRight);
		return gb;

	}
	/***
	 * toPixels
	 * @param geoPoint point to convert
	 * @param reuse if not null, receives the result too
	 */
	@Override
	public Point toPixels(GeoPoint geoPoint, Point reuse)
	{
		double x = GeoPointEx.getdX(geoPoint);
		double y = GeoPointEx.getdY(geoPoint);
		// A new Point is always returned; reuse only receives a copy of the coordinates.
		Point pout = mProject.mapToScreen(x, y);
		if (reuse != null){
			reuse.x = pout.x;
			reuse.y = pout.y;
		}
		return pout;
	}

	/***
	 * toPixels
	 * @param geobound bound to convert
	 * @param rect if not null, receives the result too
	 */
	@Override
	public Rect toPixels(GeoBound geobound, Rect rect)
	{
		Rect prect = null;
		// An invalid bound returns null and leaves rect unchanged.
		if( !geobound .isValid()){
			return prect;
		}
		prect = new Rect();
		// One Point is reused for both corners, so each corner's values are copied out before the
		// next call.
		Point point = new Point();
		// getBottom() is the south edge, which lies lowest on screen.
		GeoPoint lb = new GeoPoint(geobound.getBottom(), geobound.getLeft());
		toPixels(lb, point);
		prect.left = point.x;
		prect.bottom = point.y;
		GeoPoint rt = new GeoPoint(geobound.getTop(), geobound.getRight());
		toPixels(rt, point);
		prect.right = point.x;
		prect.top = point.y;
		if (rect != null) {
			rect.set(prect);
		}

		return prect;
	}
	/***
	 * metersToEquatorPixels
	 * @param rx
	 */
	@Override
	public float metersToEquatorPixels(float rx)
	{
		return mProject.metersToEquatorPixels(rx);
	}

	/***
	 * toMeters
	 * @param start
	 * @param end
	 */
	@Override
	public float toMeters(GeoPoint start, GeoPoint end) {
		// The coordinates go through float, so precision is lower than that of the double getters.
		float sx = GeoPointEx.getfX(start);
		float sy = GeoPointEx.getfY(start);
		float dx = GeoPointEx.getfX(end);
		float dy = GeoPointEx.getfY(end);

		return mProject.getDistanceMeters(sx, sy, dx, dy);
	}

	@Override
	public double toArea(List<GeoPoint> list) {
		if(list == null) return 0;
		int npoint = list.size();
		// A null list, or one with fewer than three points, has no area and returns 0.
		if(npoint < 3) return 0;
		Location locref = new Location("gps");
		locref.setLongitude(GeoPointEx.getdX(list.get(0)));
		locref.setLatitude(GeoPointEx.getdY(list.get(0)));
		Location loc = new Location("gps");
		// signed offsets in meters of each point from the first point
		PosInfo[] distPoints = new PosInfo[npoint];
		distPoints[0] = new PosInfo();
		for(int i = 1;i < npoint;i++){
			loc.setLongitude(GeoPointEx.getdX(list.get(i)));
			// Each axis is measured on its own, east-west along the first point's latitude and
			// north-south along its longitude. The sign is taken from which side of the first
			// point the point lies.
			loc.setLatitude(GeoPointEx.getdY(list.get(0)));
			distPoints[i] = new PosInfo();
			distPoints[i].mLon = loc.distanceTo(locref);
			if(loc.getLongitude() < locref.getLongitude()) distPoints[i].mLon *= (-1);
			loc.setLongitude(GeoPointEx.getdX(list.get(0)));
			loc.setLatitude(GeoPointEx.getdY(list.get(i)));
			distPoints[i].mLat = loc.distanceTo(locref);
			if(loc.getLatitude() < locref.getLatitude()) distPoints[i].mLat *= (-1);
		}
		// shoelace formula
		double area = 0;
        for(int index= 0; index < npoint; index++)
        {
            int x2index = index + 1;
            if(x2index == npoint)
                x2index = 0;
            area += distPoints[index].mLon * distPoints[x2index].mLat - distPoints[index].mLat * distPoints[x2index].mLon;
        }
        area = area/2;
        // The absolute value is taken, so clockwise and counter-clockwise rings give the same
        // result. For example, offsets (0,0),(100,0),(100,100),(0,100) sum to 20000, giving 10000
        // square meters.
        if(area < 0)
            area *= -1;
        return area;
	}
}
