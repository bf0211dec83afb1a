/*
 * Implements the GLSurfaceView renderer by forwarding surface size changes and per-frame drawing
 * to a MapRenderListener, and clears to white when no listener is set. SavePixels reads a
 * framebuffer region back into an ARGB Bitmap through the GL10 it is given, so it must run on the
 * GL thread.
 */
package com.fenvalio.maps.GLView;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRender implements GLSurfaceView.Renderer {

	private MapRenderListener mListener = null;
	/**
	 * Shared lock handed to callers through GLMapView.getLock.
	 */
	protected Object mLock = new Object();

	public interface MapRenderListener {
		void onResize(int w, int h);

		void onDrawMap(GL10 gl);
	}

	public void setListener(MapRenderListener listener) {
		mListener = listener;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Zero-sized surfaces are skipped, so the listener never sees a width or height of 0.
		if (width != 0 && height != 0 && mListener != null)
			mListener.onResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mListener != null) {
			mListener.onDrawMap(gl);
		} else {
			gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
	    int b[] = new int[w * h];
	    int bt[] = new int[w * h];
	    IntBuffer ib = IntBuffer.wrap(b);
	    ib.position(0);

		gl.glReadPixels(x, y, w, h,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

	    // swap red and blue and flip the rows vertically
	    for (int i = 0, k = 0; i < h; i++, k++) {
	        for (int j = 0; j < w; j++) {
	            int pix = b[i * w + j];

				int pixAlpha = pix & 0xff000000;
				int pixRed = (pix << 16) & 0x00ff0000;
				int pixGreen = pix & 0x0000ff00;
				int pixBlue = (pix >> 16) & 0x000000ff;

				bt[(h - k - 1) * w + j] = pixAlpha | pixRed |pixGreen|pixBlue;
	        }
	    }

	    Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
		// The mutable copy can be edited by the caller, and the immutable source is recycled.
		Bitmap bmp = sb.copy(Bitmap.Config.ARGB_8888, true);
	    sb.recycle();
	    return bmp;
	}
}
