/*
 * GL surface view that starts the native map engine with the MapData folders in its constructor
 * and is its own renderer. On each size change and each frame it calls into the engine under
 * getLock(). It stores its projection in the static g_callbackNDK, and the cache methods pass
 * straight to AndroidJni and MapData.
 */
package com.fenvalio.maps;

import android.content.Context;

import com.fenvalio.maps.GLView.GLMapView;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GLView.MapRender;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Map.MapData;
import com.fenvalio.maps.Map.Project;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface that starts the native map engine on its data folders and draws the map each frame.
 * g_callbackNDK is the projection of the live view, through which labels find their screen points.
 */
public class VecMapView extends GLMapView implements MapRender.MapRenderListener {
	/**
	 * Static, so each VecMapView that is built replaces the previous one's projection here.
	 */
	public static GLProject g_callbackNDK;
	protected final MapData mMapData;
	protected final Controller mController = new Controller();
	protected final Project mProject = new Project();
	protected final GLProject mGLProject = new GLProject();

	public VecMapView(Context context) {
		super(context);
		mMapData = new MapData(context);
		// The engine is started before setRenderer, so it already exists when the first frame is
		// drawn.
		AndroidJni.InitMapEngine(mMapData.mAppPath, mMapData.mMapCachePath, "", 0, 0);
		g_callbackNDK = mGLProject;
		setRenderer(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height, as during early layout, never reaches the engine.
		if (w > 0 && h > 0)
			onResize(w, h);
	}

	@Override
	public void onResize(int w, int h) {
		// Same lock as onDrawMap, so the engine is never resized while a frame is being drawn.
		synchronized (getLock()) {
			mController.ResizeGLScene(w, h);
			mGLProject.OnSizeChanged(w, h);
		}
	}

	@Override
	public void onDrawMap(GL10 gl) {
		synchronized (getLock()) {
			AndroidJni.DrawMap();
			// The GL matrix is read right after the map is drawn, so the projection matches the
			// frame just drawn.
			mGLProject.getGLMatrix(gl);
		}
	}

	public int GetCacheSize() {
		return AndroidJni.GetCacheSize();
	}

	public void RemoveCache() {
		AndroidJni.RemoveCache();
	}

	public String getMapCachePath() {
		return mMapData.getMapCachePath();
	}

	public boolean setMapCachePath(String path) {
		return mMapData.setMapCachePath(path);
	}
}
