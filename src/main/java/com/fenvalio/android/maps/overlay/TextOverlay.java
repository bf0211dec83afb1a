/*
 * Draws a text string at a geo point with font options through the renderer's drawText. Nothing
 * appears until both a point and text are set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.FontOption;

import javax.microedition.khronos.opengles.GL10;

public final class TextOverlay extends Overlay {
    private FontOption mOption;
    private GeoPoint mPoint;
    private String mText;
    
    public TextOverlay() {
        mOption = new FontOption();
    }
    
    public void setOption(FontOption option) {
        mOption = option;
    }
    
    public FontOption getOption() {
        return mOption;
    }

    /**
     * Unlike setText, this setter stores null, which clears the point and stops drawing.
     */
    public void setGeoPoint(GeoPoint point) {
        mPoint = point;
    }
    
    public GeoPoint getGeoPoint() {
        return mPoint;
    }

    /**
     * A null text is ignored, so text once set cannot be cleared through this method.
     */
    public void setText(String text){
        if (text != null) {
            mText = text;
        }
    }
    
    public String getText() {
        return mText;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        
        if (mPoint == null || mText == null || mOption == null) {
            return;
        }
        
        mapView.getMapViewRender().drawText(gl, mOption, mText, mPoint);
    }
}
