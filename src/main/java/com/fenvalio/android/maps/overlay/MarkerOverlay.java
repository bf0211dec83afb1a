/*
 * Places an icon at a geographic position and turns screen touches into click and drag callbacks.
 * draw hands the icon, position and drawable options to the renderer. onTap and onTouchEvent
 * project the marker and the touch into pixels, build the icon's rectangle from its size and
 * anchor, and widen it toward a minimum touch size. They then test whether the touch falls inside.
 * A drag proceeds only after a down event hits the marker: mAction records that hit for later move
 * and up events. Drag handling also needs setDraggable(true) and a drag listener.
 */
package com.fenvalio.android.maps.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import javax.microedition.khronos.opengles.GL10;

public final class MarkerOverlay extends Overlay {
    private GeoPoint mPosition;
    private Drawable mIcon;
    /**
     * Filled from the icon's intrinsic size in setIcon; both stay zero until an icon is set.
     */
    private int mWidth;
    private int mHeight;
    private String mTitle;
    private boolean mIsDraggable;
    /**
     * True while the current gesture began on the marker; each down event sets or clears it.
     */
    private boolean mAction = false;
    private OnMarkerClickListener mClickListener = null;
    private OnMarkerDragListener mDragListener = null;
    private DrawableOption mOption = new DrawableOption();

    public interface OnMarkerClickListener {
        public boolean onMarkerClick(MarkerOverlay marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(MarkerOverlay marker);
        
        void onMarkerDragEnd(MarkerOverlay marker);
        
        void onMarkerDragStart(MarkerOverlay marker);
    }

    /**
     * Extra pixels added on each side of the icon rectangle by getDeflatBound; setDefaultDeflat
     * recomputes them before each hit test.
     */
    private int mDeflatLeft;
    private int mDeflatTop;
    private int mDeflatRight;
    private int mDeflatBottom;
    
    public MarkerOverlay() {
        mIsDraggable = false;
    }

    public void setOption(DrawableOption option) {
        mOption = option;
    }
    
    public DrawableOption getOption() {
        return mOption;
    }
    
    public void setPosition(GeoPoint position){
        if (position != null) {
            mPosition = position;
        }
    }
    
    public GeoPoint getPosition(){
        return mPosition;
    }
    
    public void setIcon(Drawable pIcon){
        if (pIcon == null) {
            return;
        }
        
        mIcon = pIcon;
        mWidth = mIcon.getIntrinsicWidth();
        mHeight = mIcon.getIntrinsicHeight();
    }

    public Drawable getIcon(){
        return mIcon;
    }
    
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
    
    public void setTitle(String pTitle){
        if (pTitle != null) {
            mTitle = pTitle;
        }
    }
    
    public String getTitle(){
        return mTitle;
    }
    
    public void setDraggable(boolean draggable) {
        mIsDraggable = draggable;
    }
    
    public boolean isDraggable() {
        return mIsDraggable;
    }

    public void setClickListener(OnMarkerClickListener clickListener) {
        mClickListener = clickListener;
    }
    
    public void setDragListener(OnMarkerDragListener dragListener){
        mDragListener = dragListener;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }

        if (mOption == null || mPosition == null) {
            return;
        }

        mapView.getMapViewRender().drawDrawable(gl, mOption, mIcon, mPosition);
    }
    
    private Point getTopLeft(int x, int y) {
        Point topLeft = new Point(x, y);
        // Anchor values scale the icon size to offset the top-left corner from the projected
        // point. A 20x30 icon with anchors 0.5 and 1.0 at (100, 200) starts at (90, 170). The int
        // casts truncate toward zero.
        topLeft.x = (int) (x - mWidth * mOption.getAnchorX());
        topLeft.y = (int) (y - mHeight * mOption.getAnchorY()); 
        return topLeft;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Without drag support or a listener, the event goes straight to the base class.
        if (!mIsDraggable || mDragListener == null) {
            return super.onTouchEvent(event, mapView);
        };
        
        float tempX = event.getX();
        float tempY = event.getY();
        Projection projection = mapView.getProjection();
        // The touch becomes a geo point, and on down it is projected back to pixels, so the hit
        // test compares both points in the same projected space.
        GeoPoint gPoint = projection.fromPixels((int) tempX, (int) tempY);
        
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setDefaultDeflat(mapView.getContext());
                Point position = projection.toPixels(mPosition, null);
                Point clickPoint = projection.toPixels(gPoint, null);
                // A down event that misses the marker clears mAction, so later move and up events
                // are ignored.
                if (isTap(position, clickPoint)) {
                    mAction = true;
                    mDragListener.onMarkerDragStart(this);
                } else
                    mAction = false;
                break;
            case MotionEvent.ACTION_UP:
                if (mAction) { 
                    mDragListener.onMarkerDragEnd(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAction) { 
                    // Moving the marker to the touch's geo point and requesting a redraw makes the
                    // icon follow the finger; the listener then sees the new position.
                    setPosition(gPoint);
                    mapView.postInvalidate();
                    mDragListener.onMarkerDrag(this);
                }
                break;
        }
        // The event is passed to the base class in every case, and its result is returned.
        return super.onTouchEvent(event, mapView);
    };
   
    @Override
    public boolean onTap(GeoPoint point, MapView mapView){
        if (mClickListener == null) {
            return super.onTap(point, mapView);
        }
        
        setDefaultDeflat(mapView.getContext());
        Projection projection = mapView.getProjection();
        Point position = projection.toPixels(mPosition, null);
        Point clickPoint = projection.toPixels(point, null);
        // Only taps inside the widened icon rectangle reach the click listener.
        if (isTap(position, clickPoint)) {
            mClickListener.onMarkerClick(this);
        }
        return super.onTap(point, mapView);
    };
 
    private boolean isTap (Point position, Point clickPoint) {
        Rect deflatBound = getDeflatBound(position);
        return deflatBound.contains(clickPoint.x,clickPoint.y);
    }
    
    private void setDefaultDeflat(Context context) {
        // The minimum touch size is twice the platform's scaled touch slop. With a slop of 8
        // pixels it is 16. A 10-pixel-wide icon gets 3 extra pixels per side, 16 in total. An
        // 11-pixel icon gets 2 per side, 15 in total, because of integer division. Icons 16 or
        // wider get none.
        int deflat = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
        int deflatLeft = 0;
        int deflatTop = 0;
        int deflatRight = 0;
        int deflatBottom = 0;
        
        if (mWidth < deflat) {
            deflatLeft = (deflat - mWidth) / 2;
            deflatRight = (deflat - mWidth) / 2; 
        }
        
        if (mHeight < deflat) {
            deflatTop = (deflat - mHeight) / 2;
            deflatBottom = (deflat - mHeight) / 2;
        }
        
        mDeflatLeft = deflatLeft;
        mDeflatTop = deflatTop;
        mDeflatRight = deflatRight;
        mDeflatBottom = deflatBottom;
    }

    /**
     * Enlarges the icon rectangle by the last computed margins; Rect.contains treats right and
     * bottom as exclusive.
     */
    private Rect getDeflatBound(Point position) {
        Rect bound = getBound(position);
        bound.left -= mDeflatLeft;
        bound.top -= mDeflatTop;
        bound.right += mDeflatRight;
        bound.bottom += mDeflatBottom;
        return bound;
    }
    
    private Rect getBound(Point position) {
        Rect bound = new Rect();
        Point pTopLeft = getTopLeft(position.x, position.y);
        bound.left = pTopLeft.x;
        bound.top = pTopLeft.y;
        bound.right = pTopLeft.x + mWidth;
        bound.bottom = pTopLeft.y + mHeight;
        return bound;
    }
}
