/*
 * Draws a compass icon that turns with the map and, when tapped, puts the map back to north-up and
 * flat. `getTexture` picks the flat or tilted image from the controller's look-down angle. `draw`
 * copies the map rotation into the overlay before the base class draws that image at the center
 * point. `setRotatePoint` sets that center point, which stays at (0,0) until it is called.
 * Rotation is enabled in the constructor, so the base hit test checks a square around the center.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class CompassOverlay extends TextureOverlay {

	private UtilTextureDrawable mRotate = null;
	private UtilTextureDrawable mRotate3D = null;
	private Controller mController = null;

	public CompassOverlay(Context context, Controller controller) {
		mController = controller;
		mRotate = new UtilTextureDrawable(context, "icon_compass.png",
				UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mRotate3D = new UtilTextureDrawable(context, "icon_compass3D.png",
				UtilTextureBase.BoundType.BOUND_TYPE_CENTER);

		setRotateEnable(true);
	}

	public void setRotatePoint(int left, int top) {
		int w1 = mRotate.getWidth();
		int h1 = mRotate.getHeight();
		// The larger side of each image is used so that any rotation stays inside one square.
		int radius1 = (w1 > h1) ? w1 : h1;

		int w2 = mRotate3D.getWidth();
		int h2 = mRotate3D.getHeight();
		int radius2 = (w2 > h2) ? w2 : h2;

		// Both images share the larger square, so swapping between flat and 3D keeps the same
		// center. With a 40x30 image and a 36x36 image, radius is 40 and half is 20, so the center
		// is (left+20, top+20).
		int radius = (radius1 > radius2) ? radius1 : radius2;
		int half = radius / 2;
		setCenterPoint(left + half, top + half);

		// Each value is half the square plus half the gap between the image side and the square:
		// for 40x30 that gives 20, 25, 20, 25.
		mRotate.setDeflat(half + (radius - w1) / 2,
				half + (radius - h1) / 2, half + (radius - w1) / 2,
				half + (radius - h1) / 2);
		mRotate3D.setDeflat(half + (radius - w2) / 2,
				half + (radius - h2) / 2, half + (radius - w2) / 2,
				half + (radius - h2) / 2);
	}

	@Override
	public UtilTextureDrawable getTexture() {
		float angle = mController.GetMapLookDownAngle();
		// Any nonzero tilt selects the 3D image.
		if (angle == 0) {
			return mRotate;
		} else {
			return mRotate3D;
		}
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		setRotate(mapView.getMapRotation());
		super.draw(gl, mapView, shadow);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (super.onTap(point, mapView)) {
			float rotate = mController.GetMapRotate();
			float look = mController.GetMapLookDownAngle();
			float newRotate = rotate;
			float newLook = look;
			// 旋转时同时恢复正北和俯视角，否则只恢复俯视角
			if (rotate != 0) {
				newRotate = 0;
				newLook = 0;
			} else if (look != 0) {
				newLook = 0;
			}

			// The map is only touched when a value changes, but a hit tap is still reported as
			// handled even when the map was already north-up and flat.
			if (newRotate != rotate || newLook != look) {
				mController.SetMapRotate(newRotate, false);
				mapView.setLookDownAngle(newLook);
				mapView.invalidate();
			}
			return true;
		}
		return false;
	}

}
