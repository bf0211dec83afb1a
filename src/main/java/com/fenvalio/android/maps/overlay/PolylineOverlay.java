/*
 * Holds a path of geo points with line options, and draws it through drawPolyLine on regular
 * passes once a valid list is set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.LineOption;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PolylineOverlay extends Overlay {
    private LineOption mOption;
    private List<GeoPoint> mPoints;
    
    public PolylineOverlay() {
        mOption = new LineOption();
    }

    public void setOption(LineOption option) {
        mOption = option;   
    }
    
    public LineOption getOption(){
        return mOption;
    }
    
    public void setPoints(List<GeoPoint> points) {
        if (points == null){
            return;
        }
        // Lists of 2 to 10000 points are accepted. Any other size, or a list holding null, leaves
        // the previous points in place.
        if (points.size() < 2 || points.size() > 10000) {
            return;
        }
        if (points.contains(null)) {
            return;
        }
        // The list is kept by reference, so the caller's later edits reach the renderer without
        // being checked.
        mPoints = points;
    }
    
    public List<GeoPoint> getPoints() {
        return mPoints;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        
        if (mPoints == null || mOption == null) {
            return;
        }
        
        mapView.getMapViewRender().drawPolyLine(gl, mOption, mPoints);
    }
}
