/*
 * Stores a polygon's vertices with plane options, and draws them through drawPolygon on regular
 * passes. setPoints keeps a new list only if every check passes; otherwise the previous list
 * stays.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonOverlay extends Overlay {
    private PlaneOption mOption;
    private ArrayList<GeoPoint> mPoints;
    
    public PolygonOverlay() {
        mOption = new PlaneOption();
        mOption.setStrokeColor(0xffff00);
        mOption.setStrokeWidth(0);
    }

    public void setOption(PlaneOption option) {
        mOption = option;
    }
    
    public PlaneOption getOption() {
        return mOption;
    }

    public void setPoints(ArrayList<GeoPoint> points) {
        if (points == null){
            return;
        }
        // A list must hold 3 to 10000 points; a two-point list is rejected.
        if (points.size() <= 2 || points.size() > 10000) {
            return;
        }
        if (points.contains(null)) {
            return;
        }
        // Reject lists that contain the same point instance twice
        for (int i = 0; i < points.size(); i++) {
            for (int j = i + 1; j < points.size(); j++) {
                if (points.get(i) == points.get(j)) {
                    return;
                }
            }
        }
        // The caller's list itself is kept, so later edits to it show on the next draw without
        // passing these checks again.
        mPoints = points;
    }
    
    public ArrayList<GeoPoint> getPoints() {
        return mPoints;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        // The base class draws first, before the shadow check.
        super.draw(gl, mapView, shadow);
        
        if (shadow) {
            return;
        }
        
        if (mPoints == null || mPoints.size() < 2 || mPoints.contains(null)) {
            return;
        }
        
        mapView.getMapViewRender().drawPolygon(gl, mOption, mPoints);
    }
}
