/*
 * Keeps the bounding region of an oval with plane options, and draws it through the renderer's
 * drawOval on regular passes. The constructor presets a stroke color and a stroke width of zero.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import javax.microedition.khronos.opengles.GL10;

public final class OvalOverlay extends Overlay {
    private PlaneOption mOption;
    private GeoBound mBound;
    
    public OvalOverlay() {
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
    
    /**
     * Null bounds are ignored; a bound once set can be replaced but not removed.
     */
    public void setGeoBound(GeoBound bound) {
        if (bound == null) {
            return;
        }
        mBound = bound;
    }
    
    public GeoBound getGeoBound(){
        return mBound;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        
        // Both checks are needed because setOption accepts null.
        if (mOption == null || mBound == null) {
            return;
        }
        
        mapView.getMapViewRender().drawOval(gl, mOption, mBound);
    }
}
