/*
 * Draws a map scale bar and its distance label at a fixed screen point. For each frame, `draw`
 * takes a round distance from a table indexed by zoom level, halves it until the bar fits within a
 * third of the map width, and writes the label as text. It then draws a bracket-shaped bar twice,
 * a wide white stroke and a narrow dark one on top. Nothing is drawn until `setPoint` has been
 * called, and after `onRemoved` releases the text texture, `draw` returns at once.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureString;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class ScaleOverlay extends Overlay {

	/**
	 * Widest label texture in density-independent units; it is multiplied by `mDensity` when the
	 * texture is built.
	 */
	private static final int SCALE_MAX_WIDTH = 200;
	private static final int FONT_SIZE = 14;
	private static final int FONT_STROKE = 2;
	private static final int[] FONT_COLORS = { 0xFF505050 };
	private static final int[] FONT_STROKE_COLORS = { 0xFFFFFFFF };

	private static final int LINE_HEIGHT = 5;
	private static final int[] LINE_WIDTHS = { 4, 2 }; // 上下两个颜色叠加
	private static final int[] LINE_COLORS = { 0xFFFFFFFF, 0xFF505050 }; // 上下两个颜色叠加

	protected UtilTextureString mDrawable = null;

	private Point mPoint = null;
	/**
	 * Display density used to turn the dp constants into pixels.
	 */
	private float mDensity = 1f;

	public ScaleOverlay(Context context) {
		mDensity = DeviceInfo.getResDensity(context);

		mDrawable = new UtilTextureString(Typeface.create(Typeface.DEFAULT,
				Typeface.NORMAL),
				(int) (FONT_SIZE * mDensity),
				FONT_COLORS,
				null,
				(int) (SCALE_MAX_WIDTH * mDensity),
				1, UtilTextureBase.BoundType.BOUND_TYPE_LEFTBOTTOM,
				(int) (FONT_STROKE * mDensity), FONT_STROKE_COLORS);
	}

	public void setPoint(int x, int y) {
		if (null == mPoint) {
			mPoint = new Point();
		}
		mPoint.x = x;
		mPoint.y = y;
	}

	@Override
	public void onRemoved() {
		if (mDrawable != null) {
			mDrawable.Release();
			mDrawable = null;
		}
		super.onRemoved();
	}

	//@formatter:off
	private final int[] mFixedScale = new int[] { 3200000, 1600000, 800000, 400000, 
				200000,  100000,  46000,  24000,  12000, 
				  8000,    4000,  2000,   1000,    500,
				   250,     120,    60,     30};
	//@formatter:on

	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		if (!isVisible() || shadow || mDrawable == null || mPoint == null)
			return;

		int zoomLevel = mapView.getZoomLevel();
		// At zoom 10 the entry is 8000, so the bar starts at 4000 m.
		int meters = mFixedScale[zoomLevel - 1] / 2;
		float metersToEquatorPixels = mapView.getProjection()
				.metersToEquatorPixels(meters);
		int edge = mapView.getWidth() / 3;
		// With a 1080-pixel map width, edge is 360; if 4000 m projects to 500 px, one halving
		// gives 250 px for 2000 m.
		while (metersToEquatorPixels > edge) {
			metersToEquatorPixels = metersToEquatorPixels / 2;
			meters = meters / 2;
		}

		// Only values above 1000 switch to km, using integer division: 2000 shows "2km", 1500
		// shows "1km", and 1000 stays "1000m".
		String distance = meters > 1000 ? String.format(Locale.getDefault(),
				"%dkm", meters / 1000) : String.format(Locale.getDefault(),
				"%dm", meters);

		mDrawable.setTitle(distance);

		// The label is anchored at its left-bottom corner, so this places it just above the bar
		// and right of the left tick.
		int tx = mPoint.x + LINE_WIDTHS[0];
		int ty = mPoint.y - LINE_WIDTHS[0] - LINE_HEIGHT;

		mDrawable.DrawTexture(gl, tx, ty, 0);

		// The bar length is the fitted pixel count with the fraction dropped.
		drawLine(gl, mapView, (int) metersToEquatorPixels);
	}

	private void drawLine(GL10 gl, MapView mapView, int len) {
		int height = (int) (LINE_HEIGHT * mDensity);
		int[] pdata = new int[4];
		// The bar starts half a wide stroke inside `mPoint`, so the thick white stroke stays to
		// the right of and above the set point.
		int x1 = mPoint.x + LINE_WIDTHS[0] / 2;
		int y1 = mPoint.y - LINE_WIDTHS[0] / 2;
		// The white pass is drawn first and the dark pass over it, leaving a white outline around
		// a dark bar.
		for (int i = 0; i < LINE_WIDTHS.length; i++) {
			int width = (int) (LINE_WIDTHS[i] * mDensity);
			int r = Color.red(LINE_COLORS[i]);
			int g = Color.green(LINE_COLORS[i]);
			int b = Color.blue(LINE_COLORS[i]);
			int a = Color.alpha(LINE_COLORS[i]);

			// Each pass draws the horizontal base, then a left and a right tick rising `height`
			// pixels above it.
			pdata[0] = x1;
			pdata[1] = y1;
			pdata[2] = x1 + len;
			pdata[3] = y1;
			AndroidJni.OpenglPolyline(pdata, width, r, g, b, a);

			pdata[0] = x1;
			pdata[1] = y1 - height;
			pdata[2] = x1;
			pdata[3] = y1;
			AndroidJni.OpenglPolyline(pdata, width, r, g, b, a);

			pdata[0] = x1 + len;
			pdata[1] = y1 - height;
			pdata[2] = x1 + len;
			pdata[3] = y1;
			AndroidJni.OpenglPolyline(pdata, width, r, g, b, a);
		}
	}
}
