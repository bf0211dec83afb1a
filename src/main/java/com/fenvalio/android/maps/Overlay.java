/*
 * Base for map overlays whose hooks all do nothing or return false, so a subclass overrides only
 * what it needs. Each timed draw calls its untimed partner and returns false, for both the
 * deprecated Canvas form and the GL10 form. A visibility flag starts true.
 */
package com.fenvalio.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public abstract class Overlay
{
	private boolean mVisibleFlag;
	/**
	 * Lets an overlay move a screen position onto one of its items through snapPoint.
	 */
	public interface Snappable
	{
		boolean onSnapToItem(int x, int y, android.graphics.Point snapPoint, MapView mapView);
	}
	
	public Overlay()
	{
		mVisibleFlag = true;
	}
	
	@Deprecated
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}
	
	@Deprecated
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		draw(canvas, mapView, shadow);
		return false;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{
	}
	
	/**
	 * MyLocationOverlay overrides this timed GL10 form directly, so the untimed form is reached
	 * only from overlays that do not.
	 */
	public boolean draw(GL10 gl, MapView mapView, boolean shadow, long when)
	{
		draw(gl, mapView, shadow);
		return false;
	}
	
	/**
	 * False means the event was not handled, so it may pass on to other overlays.
	 */
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}
	
	public boolean onLongPress(GeoPoint p, MapView mapView)
	{
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent p, MapView mapView)
	{
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView)
	{
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView)
	{
		return false;
	}
	
	public void onRemoved()
	{
	}
	
	public void onPrepareShow()
	{
	}
	
	public boolean isVisible()
	{
		return mVisibleFlag;
	}
	
	public void setVisible(boolean visible)
	{
		mVisibleFlag = visible;
	}
}
