/*
 * Hosts the map's GL surface: both constructors build a private MapRender, and setRenderer
 * installs it while passing its drawing and resize callbacks to the caller's listener.
 */
package com.fenvalio.maps.GLView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLMapView extends GLSurfaceView {

	private MapRender mMapRender;

	public GLMapView(Context context) {
		super(context);
		onInit(context);
	}

	public GLMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context);
	}

	private void onInit(Context context) {
		mMapRender = new MapRender();
	}

	public Object getLock() {
		return mMapRender.mLock;
	}

	/**
	 * GLSurfaceView accepts one renderer per view, so call this once; until the listener is
	 * attached, MapRender clears each frame to white.
	 */
	public void setRenderer(MapRender.MapRenderListener listener) {

		super.setRenderer(mMapRender);
		mMapRender.setListener(listener);
	}

	public void requestRender() {

		super.requestRender();
	}
}
