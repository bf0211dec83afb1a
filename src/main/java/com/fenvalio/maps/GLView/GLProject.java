/*
 * Converts points between Android screen coordinates, whose origin is top-left, and GL window
 * coordinates, whose origin is bottom-left, using the GLU projection helpers. getGLMatrix must run
 * on the GL thread first to capture the current model-view matrix, projection matrix and viewport.
 * OnSizeChanged supplies the height that both conversions use for the vertical flip.
 */
package com.fenvalio.maps.GLView;

import android.graphics.Point;
import android.opengl.GLU;

import com.fenvalio.maps.AndroidJni;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLProject {
	float mModel[] = new float[16];
	float mProject[] = new float[16];
	int mView[] = new int[4];
	int mWidth = 0;
	int mHeight = 0;

	public void OnSizeChanged(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public void getGLMatrix(GL10 gl) {
		GL11 gl11 = (GL11) gl;
		gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModel, 0);
		gl11.glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProject, 0);
		gl11.glGetIntegerv(GL11.GL_VIEWPORT, mView, 0);
	}

	public void GLScreen2Screen(int x, int y, int[] winPos) {
		float pos[] = new float[4];
		GLU.gluProject(x, mHeight - y, 0, mModel, 0, mProject, 0, mView, 0,
				pos, 0);
		winPos[0] = (int) (pos[0]);
		winPos[1] = (int) (mHeight - pos[1]);
	}

	/**
	 * Rotates the point about the screen centre by minus the map rotation, projects it only to get
	 * a depth, then unprojects the original point at that depth. For example, 90 degrees with
	 * centre (100,100) turns (200,100) into (100,200).
	 */
	public void Screen2GLScreen(int x, int y, int[] winPos) {
		float pos[] = new float[4];
		float d = mHeight - y;

		// rotate the point back around the screen centre by the map rotation
		float rotangle = AndroidJni.GetMapRotate();
		Point src = new Point();
		Point ori_src = new Point(mWidth / 2, mHeight / 2);
		float sinr = (float) Math.sin(-rotangle * Math.PI / 180.0);
		float cosr = (float) Math.cos(-rotangle * Math.PI / 180.0);
		src.x = (int) (cosr * (x - ori_src.x) + sinr * (y - ori_src.y))
				+ ori_src.x;
		src.y = (int) (-sinr * (x - ori_src.x) + cosr * (y - ori_src.y)
				+ ori_src.y);

		GLU.gluProject(src.x, mHeight - src.y, 0, mModel, 0, mProject, 0,
				mView, 0, pos, 0);

		GLU.gluUnProject(x, d, pos[2], mModel, 0, mProject, 0, mView, 0, pos, 0);
		// Android's gluUnProject gives homogeneous coordinates, so dividing by w gives the
		// Cartesian result.
		pos[0] = pos[0] / pos[3];
		pos[1] = pos[1] / pos[3];
		pos[2] = pos[2] / pos[3];
		winPos[0] = (int) (pos[0]);
		winPos[1] = (int) (mHeight - pos[1]);
	}

}
