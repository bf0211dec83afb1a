/*
 * Keeps a center point, a radius and arc render options, and passes them to the renderer's
 * drawCircleArc on each non-shadow pass once a center exists. The radius starts at zero until
 * setRadius gives it a value.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.CircleArcOption;

import javax.microedition.khronos.opengles.GL10;

public final class CircleArcOverlay extends Overlay {
    private CircleArcOption mOption;
    private GeoPoint mCenter;
    private int mRadius;
    
    public CircleArcOverlay() {
        mOption = new CircleArcOption();
    }

    public void setOption(CircleArcOption option) {
        mOption = option;
    }
    
    public CircleArcOption getOption(){
        return mOption;
    }
    
    /**
     * Null centers are ignored, so the center can only be replaced, not cleared.
     */
    public void setCenter(GeoPoint center){
        if (center == null) {
            return;
        }
        mCenter = center;
    }
    
    public GeoPoint getCenter() {
        return mCenter;
    }
    
    /**
     * Negative radii are dropped and the previous value kept; setRadius(-5) after setRadius(40)
     * leaves 40, while zero is accepted.
     */
    public void setRadius(int radius){
        if (radius < 0) {
            return;
        }
        mRadius = radius;
    }
    
    public int getRadius(){
        return mRadius;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        
        // Without a center there is nothing to anchor the arc to, so the pass is skipped.
        if (mCenter == null) {
            return;
        }
        
        mapView.getMapViewRender().drawCircleArc(gl, mOption, mCenter, mRadius);
    }
}
