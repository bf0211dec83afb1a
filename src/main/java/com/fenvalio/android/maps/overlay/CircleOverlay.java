/*
 * Describes a circle by center, radius and circle options, and draws it through the renderer's
 * drawRound on regular passes. The constructor presets a stroke color and a stroke width of zero,
 * and sets the radius to zero. A circle with only a center set still draws with those values.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.CircleOption;

import javax.microedition.khronos.opengles.GL10;

public class CircleOverlay extends Overlay {
    private CircleOption mOption;
    private GeoPoint mCenter;
    private int mRadius;
    
    public CircleOverlay() {
        mOption = new CircleOption();
        mOption.setStrokeColor(0xffff00);
        mOption.setStrokeWidth(0);

        mRadius = 0x00;
    }

    public void setOption(CircleOption option) {
        mOption = option;
    }
    
    public CircleOption getOption() {
        return mOption;
    }

    public void setCenter(GeoPoint center) {
        if (center == null) {
            return;
        }
        mCenter = center;
    }
    
    public GeoPoint getCenter(){
        return mCenter;
    }
    
    /**
     * A negative radius is ignored and the earlier one kept; zero is accepted.
     */
    public void setRadius(int radius) {
        if (radius < 0) {
            return;
        }
        mRadius = radius;
    }
    
    public int getRadius() {
        return mRadius;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        
        // setOption stores whatever it is given, including null, so both the option and the center
        // are checked before drawing.
        if (mCenter == null || mOption == null) {
            return;
        }
        
        mapView.getMapViewRender().drawRound(gl, mOption, mCenter, mRadius);
    }
}
