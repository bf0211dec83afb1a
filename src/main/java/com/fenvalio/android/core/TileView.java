/*
 * Adds touch handling and overlay drawing to the engine's GL map view. Each touch goes to the
 * overlays first; if none takes it, a pinch detector and a gesture detector turn it into camera
 * moves on the inherited Controller. Each camera move ends in onMapChanged, which tells the
 * listener and asks for a new frame. Each frame draws the engine map and then the overlays under
 * getLock(), and hands the first-draw and saved-bitmap results back through post. onScroll uses
 * mMapViewInternal without a null check, so that field has to be set before the user can drag.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Map.Project;
import com.fenvalio.maps.VecMapView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map surface of a MapView: draws the engine's map and the overlays each frame, and turns
 * taps, drags, pinches and double taps into overlay events and camera moves.
 */
public class TileView extends VecMapView {

	public interface OnTileViewListener {
		void onTileViewFirstDraw();

		void onTileViewScaleChange();

		void onTileViewUpdate();

		void OnMapParamChange(int param);

		void onSaveMapBmp(Bitmap bm);
	}

	MapViewInternal mMapViewInternal;
	private final MapView mMapView;
	private final OnTileViewListener mListener;
	private final TileOverlays mTileOverlays;
	private final GestureDetector mGesture;
	private final ScaleGestureDetector mScaleGesture;
	private boolean mDoubleTap = true;
	private boolean mFirstDraw = true;
	private boolean mSaveBmp = false;
	private float mScale = 1;

	public TileView(Context context, MapView mapView, OnTileViewListener listener) {
		super(context);
		mMapView = mapView;
		mListener = listener;
		// mController is inherited from VecMapView and is already built by the time super(context)
		// returns, so the overlays get the live controller.
		mTileOverlays = new TileOverlays(context, mController);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Overlay o = mTileOverlays.onTap(fromPixels(e), mMapView);
				if (o != null && mTileOverlays.getListener() != null)
					mTileOverlays.getListener().onTouchOverlayUp(new Point((int) e.getX(), (int) e.getY()), o);
				return o != null;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Overlay o = mTileOverlays.onLongPress(fromPixels(e), mMapView);
				if (o != null && mTileOverlays.getListener() != null)
					mTileOverlays.getListener().onTouchOverlayLongPress(new Point((int) e.getX(), (int) e.getY()), o);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// While a pinch is in progress, finger movement does not also pan the map.
				if (mScaleGesture.isInProgress())
					return false;
				// A manual drag turns the location service's follow flag off.
				mMapViewInternal.mLocationService.setFollowFlag(false);
				// dx and dy are the distances since the previous scroll event (previous position
				// minus current position), passed to the controller as they are.
				mController.moveMapOffset(dx, dy, false);
				onMapChanged(false);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mDoubleTap)
					return false;
				// The controller zooms in at the tapped pixel. The camera change is then reported
				// as a zoom.
				mMapView.getController().zoomInFixing((int) e.getX(), (int) e.getY());
				onMapChanged(true);
				return true;
			}
		});
		mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				// The scale is reset at the start of each pinch and then multiplied by each
				// event's factor, so the factors 1.2 and then 1.5 give a total of 1.8.
				mScale = 1;
				// Tells TileOverlays.draw that a pinch is in progress.
				mTileOverlays.mZooming = true;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector d) {
				mScale *= d.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector d) {
				mTileOverlays.mZooming = false;
				// The zoom is applied only once, when the pinch ends, using the total factor
				// around the last focus point.
				mController.SetZoomScale((int) d.getFocusX(), (int) d.getFocusY(), mScale);
				onMapChanged(true);
			}
		});
	}

	private GeoPoint fromPixels(MotionEvent e) {
		return mMapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
	}

	/** Tells the map view that the camera moved, and the zoom controls when it zoomed. */
	private void onMapChanged(boolean zoomed) {
		if (zoomed)
			mListener.onTileViewScaleChange();
		mListener.onTileViewUpdate();
		requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When an overlay takes the event, neither detector sees it, so a gesture that starts on
		// such an overlay does not pan or zoom the map.
		if (mTileOverlays.onTouchEvent(event, mMapView))
			return true;
		// The pinch detector sees every event that gets this far, but its result is ignored; the
		// gesture detector and the superclass decide the return value.
		mScaleGesture.onTouchEvent(event);
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller is asked only when no overlay took the key, and either way the frame is
		// redrawn.
		if (mTileOverlays.onKeyDown(keyCode, event, mMapView) || mMapView.getController().onKey(mMapView, keyCode, event)) {
			onMapChanged(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResize(int w, int h) {
		// The engine and projection are resized first, then the built-in overlays are placed for
		// the new size.
		super.onResize(w, h);
		mTileOverlays.setSize(w, h);
	}

	@Override
	public void onDrawMap(GL10 gl) {
		super.onDrawMap(gl);
		// This is the lock that callers pass to TileOverlays add and remove, so overlays are drawn
		// while the list is held still.
		synchronized (getLock()) {
			RenderManager.mTextManager.beginDraw();
			RenderManager.mDrawableManager.beginDraw();
			mTileOverlays.draw(gl, mMapView, System.currentTimeMillis());
			RenderManager.mDrawableManager.endDraw();
			RenderManager.mTextManager.endDraw();
		}
		// The one-shot first-draw notice is posted, so the listener runs on the view's UI thread
		// and not inside the draw call.
		if (mFirstDraw) {
			mFirstDraw = false;
			post(new Runnable() {
				public void run() {
					mListener.onTileViewFirstDraw();
				}
			});
		}
		// SetSaveBmp arms this for a single frame. The pixels are read after the overlays are
		// drawn, so the bitmap includes them, and the listener gets it through post.
		if (mSaveBmp) {
			mSaveBmp = false;
			final Bitmap bmp = new com.fenvalio.maps.GLView.MapRender().SavePixels(0, 0, getWidth(), getHeight(), gl);
			post(new Runnable() {
				public void run() {
					mListener.onSaveMapBmp(bmp);
				}
			});
		}
	}

	public Project getProject() {
		return mProject;
	}

	public Controller getController() {
		return mController;
	}

	public GLProject getGLProject() {
		return mGLProject;
	}

	public TileOverlays getTileOverlays() {
		return mTileOverlays;
	}

	public void updateZoomControl() {
		if (mMapViewInternal != null)
			mMapViewInternal.updateZoomControl();
	}

	public void onDestroy() {
		// The list overlays are removed under the drawing lock, with their hooks and the listener
		// called, before the compass and scale are released.
		mTileOverlays.removeAll(getLock());
		mTileOverlays.release();
	}

	public void setDoubleTapEnable(boolean enable) {
		mDoubleTap = enable;
	}

	public boolean getDoubleEnable() {
		return mDoubleTap;
	}

	public void SetSaveBmp() {
		mSaveBmp = true;
	}

	public void changeSDCardStatus(boolean sdExist) {
		com.fenvalio.maps.offline.OfflineMapMan.sharesInstance().changeSdCardState(sdExist);
	}

	public void changeWifiStatus(boolean wifiAvailable) {
		com.fenvalio.maps.offline.OfflineMapMan.sharesInstance().changeWifiState(wifiAvailable);
	}
}
