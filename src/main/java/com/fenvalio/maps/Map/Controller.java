/*
 * Forwards map view commands for scale, center, offset, rotation, tilt, label visibility and
 * resizing to the native engine through AndroidJni. It keeps only the view size, a flag that
 * allows rotation, and one pending completion callback. Animated moves and zooms hide labels
 * before they start, and the zoom methods show them again when the native call reports no zoom.
 * animateTo stores a Message or Runnable, and animateCallBack delivers it once when the engine
 * reports that a move animation has ended. scrollBy turns a screen drag into a GL-screen offset,
 * checks it with TestMapOffset, and then moves the map.
 */
package com.fenvalio.maps.Map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GeoPointEx;

public class Controller {

	/**
	 * Animation type codes. animateCallBack tests MOVE as a bit, so a combined value of 3 (zoom
	 * plus move) still counts as a finished move.
	 */
	private static int EMapAnimateType_NONE = 0;
	private static int EMapAnimateType_ZOOM = 1;
	private static int EMapAnimateType_MOVE = 2;
	private int 			mWidth;
	private int 			mHeight;
	private Message 		mMessage = null;
	private Runnable		mRunnable = null;
	/**
	 * Stays false until enableRotate(true) is called, so SetMapRotate drops requests without any
	 * error.
	 */
	private boolean 		mCanRotate = false;
	
	public Controller() {
	}

    /**
     * Only caches the size; unlike ResizeGLScene, it passes nothing to the native engine.
     */
    public void initSize(int cx, int cy) {
    	mWidth = cx;
    	mHeight = cy;
    }
    
    public int setMapViewBound(float xMin, float yMin, float xMax,float yMax,Rect rcRect){
    	return AndroidJni.SetMapViewBound(xMin, yMin, xMax, yMax, rcRect.left, rcRect.top, rcRect.right, rcRect.bottom);
    }
    /**
     * Returns true whatever the native call does.
     */
    public boolean setMapScale(int fScale, boolean bAnimate) {
    	AndroidJni.SetMapScale(fScale, bAnimate);
    	return true;
    }
    
    public int getMapScale() {
    	return AndroidJni.GetMapScale();
    }

    public int GetMapMaxScale() {
    	return AndroidJni.GetMapMaxScale();
    }
    
    public int GetMapMinScale() {
    	return AndroidJni.GetMapMinScale();
    }
    
    /**
     * Any nonzero animate type hides labels first, and nothing in this method shows them again.
     */
    public int MoveAndZoomTo(PointF centerPt, int scale, int nAnimateType) {
    	
    	if (nAnimateType != 0){ 
    		SetShowLable(false);
    	}
    	return AndroidJni.MapMoveAndZoomTo(centerPt.x, centerPt.y, scale, nAnimateType);
    }

    /**
     * Its only caller is animateTo, which passes animate type 1.
     */
    private int MoveTo(PointF centerPt, int nAnimateType) {
    	
    	if (nAnimateType != 0){ 
    		SetShowLable(false);
    	}
    	return AndroidJni.MapMoveTo(centerPt.x, centerPt.y, nAnimateType);
    }
    
    /**
     * Returns true only when the native zoom returns a positive value. Otherwise labels hidden for
     * an animated zoom are shown again, so a refused zoom does not leave them hidden.
     */
    public boolean ZoomInAnimate(int xCenter, int yCenter, int nAnimateType) {
    	if (nAnimateType != 0){ 
    		SetShowLable(false);
    	}
    	if (AndroidJni.MapZoomIn(xCenter, yCenter, nAnimateType) > 0) {
    		return true;
    	}
    	if (nAnimateType != 0){ 
    		SetShowLable(true);
    	}
    	return false;
    }
    
    /**
     * Same flow as ZoomInAnimate, but for zooming out.
     */
    public boolean ZoomOutAnimate(int xCenter, int yCenter, int nAnimateType) {
    	if (nAnimateType != 0){ 
    		SetShowLable(false);
    	}
    	if (AndroidJni.MapZoomOut(xCenter, yCenter, nAnimateType) > 0) {
    		return true;
    	}
    	if (nAnimateType != 0){ 
    		SetShowLable(true);
    	}
    	return false;
    }
    
    public int StopAnimate(int nAnimateType) {
    	return AndroidJni.MapStopAnimate(nAnimateType);
    }
    
    public int SetZoomScale(int xCenter, int yCenter, float fScale) {
    	return AndroidJni.SetZoomScale(xCenter, yCenter, fScale);
    }
    
    public boolean setMapCenter(float geoPtx, float geoPty, boolean bAnimate) {
    	AndroidJni.SetMapCenter(geoPtx, geoPty, bAnimate);
    	return true;
    }
    
    public void setMapCenter(GeoPoint pt, boolean bAnimate) {
    	AndroidJni.SetMapCenter(GeoPointEx.getfX(pt), GeoPointEx.getfY(pt), bAnimate);
    }
    
    public PointF getMapCenter() {
    	float[] pt = new float[2];
    	// The native call fills the two-element array with x, then y.
    	AndroidJni.GetMapCenter(pt);
    	return new PointF(pt[0], pt[1]);
    }

    /**
     * The native call may adjust the offset in the array in place. A nonzero return yields the
     * adjusted offset, and zero yields null.
     */
    public PointF TestMapOffset(float cx, float cy) {
    	float[] pt = new float[2];
    	pt[0] = cx;
    	pt[1] = cy;
    	if(AndroidJni.TestMapOffset(pt) != 0)
    	return new PointF(pt[0], pt[1]);
    	return null;
    }
    public int SetMapOffset(float cx, float cy, boolean bAnimate){
    	return AndroidJni.SetMapOffset(cx, cy, bAnimate);
    }

    public int moveMapOffset(float cx, float cy, boolean bAnimate){
    	return AndroidJni.MoveMapOffset(cx, cy, bAnimate);
    }
    
    public void SetMapRotate(float fAngle, boolean bAnimate) {
    	if (mCanRotate) {
    		AndroidJni.SetMapRotate(fAngle, bAnimate);
    	}
    }
    
    public float GetMapRotate() {
    	return AndroidJni.GetMapRotate();
    }
    
    public void SetMapLookDownAngle(float fAngle, boolean bAnimate) {
    	AndroidJni.SetMapLookDownAngle(fAngle, bAnimate);
    }
    
    public float GetMapLookDownAngle() {
    	return AndroidJni.GetMapLookDownAngle();
    }

    public void SetShowLable(boolean bVisible) {
    	AndroidJni.SetShowLable(bVisible);
    }
    
    public boolean GetShowLable() {
    	return AndroidJni.GetShowLable();
    }
    
    /**
     * Updates the cached size, then notifies the engine twice: first the size change, then the GL
     * scene resize.
     */
    public void ResizeGLScene(int cx, int cy) {
    	mWidth = cx;
    	mHeight = cy;
		
    	AndroidJni.OnSizeChange(mWidth, mHeight, null, true);
    	AndroidJni.ResizeGLScene(cx, cy);
    }
    
    public int getWidth() {
    	return mWidth;
    }
    
    public int getHeight() {
    	return mHeight;
    }
    
    public void animateCallBack(int animateType) {
    	
    	if (animateType == EMapAnimateType_NONE) {
    		return;
    	}
    	
    	// Only a finished move animation fires the callback given to animateTo; zoom completion
    	// (bit value 1) is ignored here. The callback fires once and is then cleared, so a later
    	// move does not repeat it.
    	if ((animateType & EMapAnimateType_MOVE) != 0) {
    		Message message = mMessage;
    		Runnable runnable = mRunnable;
    		mMessage = null;
    		mRunnable = null;
    		if (message != null) {
    			// A Message with no target handler cannot be sent, so it is dropped; both fields
    			// have already been cleared.
    			if (message.getTarget() == null) {
    				return;
    			}
    			
    			message.getTarget().sendMessage(message);
    		} else if (runnable != null)  {
    			runnable.run();
    		}
    	}
    }
    
    /**
     * Only one callback can be pending, so a second animateTo replaces the earlier one without
     * firing it. When both a Message and a Runnable are given, animateCallBack sends only the
     * Message.
     */
    public void animateTo(PointF pt, Message msg, Runnable runnable) {
    	MoveTo(pt, 1);
    	mMessage = msg;
    	mRunnable = runnable;
    }
    
    /**
     * true maps to StopAnimate(1), and false maps to StopAnimate(0).
     */
    public void stopAnimation(boolean immediately) {
    	if (immediately) {
    		StopAnimate(1);
    	}
    	else {
    		StopAnimate(0);
    	}
    }
    
    /**
     * The drag is measured from the view center. With w=800, h=600, x=10 and y=0, the points
     * (400,300) and (410,300) are converted, and their difference is the GL offset. If
     * TestMapOffset rejects it, moveMapOffset(0,0) is still called.
     */
    public void scrollBy(GLProject proj, int x, int y, int w, int h) {
    	// A zero drag returns before any native call.
    	if (x == 0 && y == 0) {
    		return;
    	}
    	
    	int[] pt1 = new int[2];
    	int[] pt2 = new int[2];
    	
    	int centerX = w / 2;
    	int centerY = h / 2;
    	
    	proj.Screen2GLScreen(centerX, centerY, pt1);
    	proj.Screen2GLScreen(centerX + x, centerY + y, pt2);
    	
    	PointF pt = TestMapOffset(pt2[0] - pt1[0], pt2[1] - pt1[1]);
    	
    	if (pt != null)
    		moveMapOffset(pt.x, pt.y, true);
    	else
    		moveMapOffset(0, 0, true);
    }
    
    public void enableRotate(boolean enable) {
    	mCanRotate = enable;
    }
}
