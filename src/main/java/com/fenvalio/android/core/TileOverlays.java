/*
 * Keeps a map view's own overlays in a list whose order is the drawing order, beside a logo,
 * compass and scale bar that it owns itself. add and remove change the list under a lock the
 * caller passes in, then call the overlay's hooks and the listener after that lock is released.
 * Events go through events(): the compass first when shown, then the visible list overlays from
 * last to first, stopping at the first that takes the event. draw paints the list overlays first,
 * then the scale, compass and logo over them. setSize places the built-in overlays, so it must run
 * before their positions mean anything.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Overlay.CompassOverlay;
import com.fenvalio.maps.Overlay.ScaleOverlay;
import com.fenvalio.maps.Overlay.TextureOverlay;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The overlays of a map view in drawing order, plus its built-in logo, compass and scale bar.
 * Events go to the topmost overlay first.
 */
public class TileOverlays {

	public enum DefaultOverlayID {
		Logo, Compass
	}

	/**
	 * Drawing order: the last entry is drawn on top. getIndex and events read it without the lock,
	 * and draw walks a copy of it.
	 */
	private final List<Overlay> mList = new ArrayList<Overlay>();
	private final TextureOverlay mLogo = new TextureOverlay();
	private final CompassOverlay mCompass;
	private final ScaleOverlay mScale;
	private MapView.OnOverlayListener mListener;
	private boolean mDrawWhenZooming = true;
	/**
	 * Set and cleared by TileView's pinch detector; while it is true and mDrawWhenZooming is
	 * false, draw skips the list overlays.
	 */
	boolean mZooming = false;
	private boolean mCompassVisible = true;
	private int mLogoPos = MapView.LOGO_LEFT_BOTTOM;
	/**
	 * Ten density-scaled pixels, so a density of 2 gives a 20-pixel inset on every side of the
	 * overlay rect.
	 */
	private final int mMargin;
	private int mWidth, mHeight;

	TileOverlays(Context context, Controller controller) {
		mCompass = new CompassOverlay(context, controller);
		mScale = new ScaleOverlay(context);
		mMargin = (int) (10 * DeviceInfo.getDensity(context));
	}

	/**
	 * The compass turns about the inset rect's top-left and the scale sits at its bottom-left;
	 * with w=480, h=800 and a margin of 20 the rect is (20,20,460,780), so the compass is at
	 * (20,20) and the scale at (20,780). The logo is placed again because its corner depends on
	 * the new size.
	 */
	void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
		Rect r = getOverlayRect();
		mCompass.setRotatePoint(r.left, r.top);
		mScale.setPoint(r.left, r.bottom);
		setLogoPos(mLogoPos);
	}

	public void setListener(MapView.OnOverlayListener listener) {
		mListener = listener;
	}

	MapView.OnOverlayListener getListener() {
		return mListener;
	}

	public void setDrawWhenZooming(boolean draw) {
		mDrawWhenZooming = draw;
	}

	public List<Overlay> getList() {
		return mList;
	}

	public boolean add(Object lock, Overlay overlay) {
		return add(lock, overlay, -1);
	}

	/** Adds at index (at the end when out of range); false when null or already there. */
	public boolean add(Object lock, Overlay overlay, int index) {
		// TileView passes getLock() here, the same lock its onDrawMap holds while drawing, so the
		// list does not change while a frame is being drawn.
		synchronized (lock) {
			if (overlay == null || mList.contains(overlay))
				return false;
			// Both a negative index and one past the end append: with 3 entries, index -1 or 5
			// both become 3.
			mList.add(index < 0 || index > mList.size() ? mList.size() : index, overlay);
		}
		// The overlay's hook and the listener run only after the lock is released, and only when
		// the overlay was really added.
		overlay.onPrepareShow();
		if (mListener != null)
			mListener.onAddOverlay(overlay);
		return true;
	}

	public boolean remove(Object lock, Overlay overlay) {
		synchronized (lock) {
			if (!mList.remove(overlay))
				return false;
		}
		overlay.onRemoved();
		if (mListener != null)
			mListener.onRemoveOverlay(overlay);
		return true;
	}

	public boolean removeAll(Object lock) {
		List<Overlay> removed;
		synchronized (lock) {
			// The list is copied before it is cleared so that each removed overlay's hook and the
			// listener can run after the lock is released.
			removed = new ArrayList<Overlay>(mList);
			mList.clear();
		}
		for (Overlay o : removed) {
			o.onRemoved();
			if (mListener != null)
				mListener.onRemoveOverlay(o);
		}
		// False only when the list was already empty.
		return !removed.isEmpty();
	}

	public int getIndex(Overlay overlay) {
		return mList.indexOf(overlay);
	}

	/** Positions the logo in a corner of the overlay area (MapView.LOGO_*); LOGO_NONE hides it. */
	public void setLogoPos(int pos) {
		mLogoPos = pos;
		Rect r = getOverlayRect();
		int w = mLogo.getWidth(), h = mLogo.getHeight();
		boolean right = pos == MapView.LOGO_RIGHT_TOP || pos == MapView.LOGO_RIGHT_BOTTOM;
		boolean bottom = pos == MapView.LOGO_LEFT_BOTTOM || pos == MapView.LOGO_RIGHT_BOTTOM;
		// With a logo of 100x40 at LOGO_RIGHT_BOTTOM and the rect (20,20,460,780), the centre is
		// (460-50, 780-20) = (410,760). Any other value falls to the left and top edges; LOGO_NONE
		// gets that spot too but is hidden below.
		mLogo.setCenterPoint(right ? r.right - w / 2 : r.left + w / 2, bottom ? r.bottom - h / 2 : r.top + h / 2);
		mLogo.setVisible(pos != MapView.LOGO_NONE);
	}

	public int getLogoPos() {
		return mLogoPos;
	}

	public void setCompassVisible(boolean visible) {
		mCompassVisible = visible;
		mCompass.setVisible(visible);
	}

	/** The screen area the map fits bounds into: the listener's, else the whole view. */
	public Rect getVisibilityBound() {
		// A non-null rect from the listener wins; otherwise the bound is the whole view, with no
		// margin.
		Rect r = mListener != null ? mListener.onOverlayVisibilityBound() : null;
		return r != null ? r : new Rect(0, 0, mWidth, mHeight);
	}

	public Rect getOverlayRect() {
		return new Rect(mMargin, mMargin, mWidth - mMargin, mHeight - mMargin);
	}

	public int getOverlayMargin() {
		return mMargin;
	}

	public TextureOverlay getDefaultOverlay(DefaultOverlayID id) {
		return id == DefaultOverlayID.Compass ? mCompass : mLogo;
	}

	/**
	 * The compass comes ahead of every user overlay. The list is walked backwards so the overlay
	 * drawn on top is asked first, and hidden overlays are left out. The list is built fresh on
	 * each call.
	 */
	private List<Overlay> events() {
		List<Overlay> l = new ArrayList<Overlay>();
		if (mCompassVisible)
			l.add(mCompass);
		for (int i = mList.size() - 1; i >= 0; i--)
			if (mList.get(i).isVisible())
				l.add(mList.get(i));
		return l;
	}

	/** The overlay that took the tap, or null. */
	Overlay onTap(GeoPoint p, MapView mapView) {
		for (Overlay o : events())
			if (o.onTap(p, mapView))
				return o;
		return null;
	}

	Overlay onLongPress(GeoPoint p, MapView mapView) {
		for (Overlay o : events())
			if (o.onLongPress(p, mapView))
				return o;
		return null;
	}

	boolean onTouchEvent(MotionEvent e, MapView mapView) {
		for (Overlay o : events())
			if (o.onTouchEvent(e, mapView))
				return true;
		return false;
	}

	boolean onKeyDown(int keyCode, KeyEvent e, MapView mapView) {
		for (Overlay o : events())
			if (o.onKeyDown(keyCode, e, mapView))
				return true;
		return false;
	}

	void draw(GL10 gl, MapView mapView, long when) {
		// Only the list overlays are skipped while zooming; the scale, compass and logo are still
		// drawn. The loop runs over a copy of the list.
		if (mDrawWhenZooming || !mZooming)
			for (Overlay o : new ArrayList<Overlay>(mList))
				if (o.isVisible())
					o.draw(gl, mapView, false, when);
		mScale.draw(gl, mapView, false);
		if (mCompassVisible)
			mCompass.draw(gl, mapView, false);
		if (mLogo.isVisible())
			mLogo.draw(gl, mapView, false);
	}

	/**
	 * Only the compass and scale are released here; TileView.onDestroy removes the list overlays
	 * first through removeAll.
	 */
	void release() {
		mCompass.onRemoved();
		mScale.onRemoved();
	}
}
