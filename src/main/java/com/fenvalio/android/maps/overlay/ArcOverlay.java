/*
 * Holds an arc's render options and geographic bound, and hands both to the map view's renderer on
 * each non-shadow draw pass. Nothing is drawn until a bound has been set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.ArcOption;

import javax.microedition.khronos.opengles.GL10;

public final class ArcOverlay extends Overlay {
    private ArcOption mOption;
    private GeoBound mBound;
    
    public ArcOverlay() {
        mOption = new ArcOption();
    }
    
    public void setOption(ArcOption option) {
        mOption = option;
    }

    public ArcOption getOption() {
        return mOption;
    }

    /**
     * A null bound is ignored, so once a bound is set it can be replaced but never cleared.
     */
    public void setGeoBound(GeoBound geoBound) {
        if (geoBound == null) {
            return;
        }
        mBound = geoBound;
    }

    public GeoBound getGeoBound() {
        return mBound;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        // Shadow passes draw nothing; only the regular pass reaches the renderer.
        if (shadow) {
            return;
        }
 
        if (mBound == null) {
            return;
        }
        
        mapView.getMapViewRender().drawArc(gl, mOption, mBound);
    }
}
