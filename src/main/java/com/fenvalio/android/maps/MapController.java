package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.fenvalio.android.core.LocationService;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Controller;

/**
 * map controller, use to build animation and move map.
 */
public class MapController {
	private MapView mMapView = null;

	private Controller mController = null;
    
	private GLProject mGlProject;

    /**
	 * Constructor for MapController.
     */
	public MapController(MapView mapView) {
		mMapView = mapView;
		mController = mapView.getTileView().getController();
		mGlProject = mapView.getTileView().getGLProject();
	}

	/**
	 * Centering on the current location point keeps location following on; moving anywhere else
	 * turns following off.
	 */
	private boolean checkMove(GeoPoint point) {
		GeoPoint locationPoint = mMapView.getLocationService().getLocationPoint();
		if (locationPoint != null && locationPoint.equals(point)) {
    		return false;
    	} else {   	
    		checkMove();
    		return true;
    	}
    }
    
    /**
     * Any user-driven move turns off location following so the map is not pulled back to the
     * device position. The method always returns true.
     */
    private boolean checkMove() {
    	LocationService locationHelper = mMapView.getLocationService();    	
    	boolean bfollow = locationHelper.getFollowFlag();	
    	if (bfollow) {
    		locationHelper.setFollowFlag(false);
    	}
    	return true;
    }
    
	/**
	 * Move to the newly presented center point,translated by animation.
	 * 
	 * @param point
	 *            Geography location to move.
	 */
	public void animateTo(GeoPoint point) {
		if (point == null)
			return;

		PointF init = GeoPointEx.GeoPoint2PoinF(point);
    	checkMove(point);
		mController.animateTo(init, null, null);
	}

	/**
	 * Move to the newly presented center point,translated by animation.
	 * 
	 * @param point
	 *            Geography location to move.
	 * @param message
	 *            Message object that will be sent when animation stopped.
	 */
	public void animateTo(GeoPoint point, Message message) {
		PointF init = GeoPointEx.GeoPoint2PoinF(point);
    	checkMove(point);
		mController.animateTo(init, message, null);
	}

	/**
	 * Move to the newly presented center point,translated by animation.
	 * 
	 * @param point
	 *            location to move.
	 * @param runnable
	 *            Action will be executed when animation stopped.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		PointF init = GeoPointEx.GeoPoint2PoinF(point);
    	checkMove(point);
		mController.animateTo(init, null, runnable);
	}

    /**
	 * Invoked when a hardware key is pressed or released.
	 * 
	 * @param keyCode
	 *            keycode of the event.
	 * @param event
	 *            detail of the key event.
     */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (mMapView == v) {
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;
			checkMove();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Each D-pad press pans the map by 50 pixels.
				scrollBy(-50, 0);
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				scrollBy(50, 0);
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
				scrollBy(0, -50);
				return true;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				scrollBy(0, 50);
				return true;
			}
		}
		return false;
	}

	/**
     * Scroll map to (x, y). A view's scroll position is the offset of the 
     * visible portions of pixels.
	 * @param x coordinate of map.
	 * @param y coordinate of map.
	 */
	public void scrollBy(int x, int y) {
		if (x != 0 || y != 0) {
			checkMove();
			mController.scrollBy(mGlProject, x, y, mController.getWidth(), mController.getHeight());
		}
	}

	/**
     * Set center point for map.
	 * @param point geo-point
	 */
	public void setCenter(GeoPoint point) {
		if (point == null)
			return;
    	checkMove(point);
		mController.setMapCenter(point, true);
	}

	/**
     * Set zoom level for map.
	 * @param level value need to set.
	 * @return value setted sucessfully.
	 */
	public int setZoom(int level) {
    	// The zoom control is refreshed only when the level really changes, and the level actually
    	// reached is returned, which may differ from the one requested.
    	if (level != mMapView.getZoomLevel()) {
			mController.setMapScale(level, true);
			mMapView.getTileView().updateZoomControl();
    	}
    	
		return mMapView.getZoomLevel();
	}

    /**
     * Stop the ongoing animation.
	 * @param flag passed on to the controller's stopAnimation. 
     */
	public void stopAnimation(boolean flag) {
		mController.stopAnimation(flag);
	}

	/**
     * Cancel all user-involved panning or drag in progress. 
	 * If the user don't do anything,this operation doesn't have any effects.
	 */
	public void stopPanning() {
		GeoPoint center = mMapView.getMapCenter();
    	checkMove();
		this.setCenter(center);
	}

	/**
     * Zoom in to the view, and make it show more detailed information.
     * @return whether operation has been successfully.
     */
	public boolean zoomIn() {
		PointF p = mController.getMapCenter();

		Point ret = mMapView.getProjection().toPixels(
				GeoPointEx.PointF2GeoPoint(p), null);
		return mController.ZoomInAnimate(ret.x, ret.y, 1);
	}
    
    /**
     * Zoom in to the view, and make it show more detailed information. The map
     * will be zoomed and focused on (x, y).
	 * @param x coordinate of map.
     * @param y coordinate of map.
     * @return whether operation has been successfully.
     */
	public boolean zoomInFixing(int x, int y) {
		PointF p = mController.getMapCenter();

		Point ret = mMapView.getProjection().toPixels(
				GeoPointEx.PointF2GeoPoint(p), null);
        // Following is turned off only when both coordinates differ from the center pixel, so a
        // zoom fixed on the center, or on a point sharing one axis with it, keeps following on.
        if (x != ret.x && y != ret.y) {
        	checkMove();
        }

		return mController.ZoomInAnimate(x, y, 1);
	}

    /**
     * Zoom out to the view, and make it show more macro information.
     * @return whether operation has been successfully.
     */
	public boolean zoomOut() {
		PointF p = mController.getMapCenter();

		Point ret = mMapView.getProjection().toPixels(
				GeoPointEx.PointF2GeoPoint(p), null);
		return mController.ZoomOutAnimate(ret.x, ret.y, 1);
	}

    /**
     * Zoom out to the view, and make it show more detailed information. The map
     * will be zoomed and focused on (x, y).
	 * @param x coordinate of map.
     * @param y coordinate of map.
     * @return whether operation has been successfully.
     */
	public boolean zoomOutFixing(int x, int y) {
		PointF p = mController.getMapCenter();

		Point ret = mMapView.getProjection().toPixels(
				GeoPointEx.PointF2GeoPoint(p), null);
        if (x != ret.x && y != ret.y) {
			checkMove();
        }
        
		return mController.ZoomOutAnimate(x, y, 1);
	}

	/**
	 * Change zoom span.
	 */
	public void zoomToSpan(int nLatSpanE6, int nLongSpanE6) {
		GeoBound bound = new GeoBound(mMapView.getMapCenter(), nLatSpanE6,
				nLongSpanE6);
		this.setMapBound(bound);
	}

	/**
	 * The span is converted to degrees and centered on the bound center, e.g. mLongSpanE6 of
	 * 2000000 gives 1 degree on each side. The zoom control is refreshed only when setMapViewBound
	 * changed the zoom level.
	 */
	public void setMapBound(GeoBound bound) {
		if (bound ==null)
			return;
		
		Rect rect = mMapView.getTileView().getTileOverlays().getVisibilityBound();
		int zoomLevel = mMapView.getZoomLevel();
		checkMove(bound.mGeoCenter);
		PointF pt = GeoPointEx.GeoPoint2PoinF(bound.mGeoCenter);
		float Dx = bound.mLongSpanE6 / 1E6F;
		float Dy = bound.mLatSpanE6 / 1E6F;
		mController.setMapViewBound(pt.x - Dx / 2, pt.y - Dy / 2, pt.x + Dx / 2,
				pt.y + Dy / 2, rect);

		if (mMapView.getZoomLevel() != zoomLevel)
			mMapView.getTileView().updateZoomControl();
	}
    
    /**
     * The center and scale are set without animation, followed by a single redraw; a null point
     * keeps the current center.
     */
    public void setMapBound(GeoPoint geo, int zoomLevel) {
		int curZoom = mMapView.getZoomLevel();
		if (geo != null) {
			checkMove(geo);
			mController.setMapCenter(geo, false);
		}
		if (zoomLevel != curZoom) {
			mController.setMapScale(zoomLevel, false);
			if(zoomLevel != curZoom)
    			mMapView.getTileView().updateZoomControl();
		}
		
		mMapView.invalidate();
	}
}
