/*
 * Draws a driving route. setData keeps a TDrivingRouteResult only when it has shape points, and
 * adds one OverlayItem per segment at that segment's start point, titled with its street name.
 * draw projects all shape points to screen pixels and passes them as one flat coordinate array to
 * the native polyline call, using the stored width and colour. It then puts the start and end
 * icons on the first and last projected points and lets the base class draw the segment markers.
 */
package com.fenvalio.android.maps.overlayutil;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.TDrivingRouteResult;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.AndroidJni;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 用于显示驾车路线的Overlay<br>
 * 创建一个TdrivingRouteOverlay，并设置setData()数据，添加到MapView中显示
 */

public class TdrivingRouteOverlay extends ItemizedOverlay<OverlayItem> {
	private TDrivingRouteResult mResult;
	/**
	 * This field is static, so every instance shares it, and each constructor call or getAveMarker
	 * call replaces it for all of them.
	 */
	private static Drawable mDrawableAve;
	private List<OverlayItem> mGeoList;
	private Drawable mDrawableStart = null, mDrawableEnd = null;
	private int mLineWidth = 3;
	private int mColor = 0xAAFF0000;
	/**
     * 构造函数
     * @param context 应用程序上下文
     * @param drawable 路线中间点显示的图标
     */
	public TdrivingRouteOverlay(Context context, Drawable drawable) {
		super(mDrawableAve = boundCenterBottom(drawable));
		mGeoList = new ArrayList<OverlayItem>();
		
		if (mDrawableStart == null) {
			// Start and end icons come from res/drawable-hdpi in the assets. decodeAssetFile
			// throws IllegalArgumentException when an image cannot be read, so construction fails
			// if either file is missing.
			mDrawableStart = decodeAssetFile(context, "icon_overlay_start.png");
		}
		
		if (mDrawableEnd == null) {
			mDrawableEnd = decodeAssetFile(context, "icon_overlay_end.png");
		}

	}
	/**
     * 用驾车诱导的结果作为数据源
     * @param res  驾乘路线的结果
     */
	public void setData(TDrivingRouteResult res) {
		OverlayItem item;
		if (res != null){
			// A result without shape points is not kept, as there is no line to draw.
			if (res.getShapePoints() != null && res.getShapePoints().size() > 0) {
				// Earlier items are not removed, so a second accepted result adds its segments
				// after the first. populate runs once all items are added.
				for (int i = 0; i < res.getSegmentCount(); i++) {
					GeoPoint pt = res.getStartPoint(i);
					item = new OverlayItem(pt, res.getStreetName(i), Integer.toString(i));
					// The marker is taken when the item is built, so getAveMarker only affects
					// items created by later setData calls.
					item.setMarker(mDrawableAve);
					mGeoList.add(item);
				}
				populate();
				mResult = res;
			}
		}
	}
	/**
     * 设置线的颜色
     * @param  color 线的颜色
     */
	public void setLineColor(int color){
		// Colour and width are read on every draw, so a change shows on the next redraw.
		mColor = color;
	}
	/**
     * 设置线的宽度
     * @param width 线的宽度
     */
	public void setLineWidth(int width){
		mLineWidth = width;
	}
	/**
	 * 重写起点标注
	 * @param marker 起点显示的图标
	 */
	public void getStartMarker(Drawable marker){
		// Null is ignored and the current icon is kept. The new drawable is used as given, without
		// re-anchoring.
		if (marker != null) {
			mDrawableStart = marker;
		}
	}
	/**
	 * 重写终点标注
	 * @param marker 终点显示的图标
	 */
	public void getTerminalMarker(Drawable marker){
		if (marker == null) {
			return;
		}
		mDrawableEnd = marker;
	}
	/**
	 * 重写中间点标注
	 * @param marker 中间点显示的图标
	 */
	public void getAveMarker(Drawable marker){
		if (marker == null) {
			return;
		}
		mDrawableAve = marker;
	}
	/**
	 * 绘制驾车诱导的路线
	 */
	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		// 不绘制阴影
		if (shadow) {
			return;
		}

		// setData keeps only results whose shape list was non-empty, and the get(0) and get(size -
		// 1) lookups below rely on that.
		if (mResult == null) {
			return;
		}
		// 绘制线
		ArrayList<GeoPoint> shapes = mResult.getShapePoints();
		ArrayList<Point> line = LatlonsToCoordinate(mapView.getProjection(), shapes);
		drawLine(line, mLineWidth, mColor);
		
		// 绘制起始点
		MapViewRender render = mapView.getMapViewRender();
		DrawableOption option = new DrawableOption();
		// Both icons are drawn after the line so they sit above it.
		render.drawDrawable(gl, option, mDrawableStart, line.get(0));
		render.drawDrawable(gl, option, mDrawableEnd, line.get(line.size() - 1));
		
		super.draw(gl, mapView, shadow);
	}

	/**
	 * Each GeoPoint is projected with the map's current projection, so the pixel list is rebuilt
	 * on every draw and follows the map's position and zoom.
	 */
	private ArrayList<Point> LatlonsToCoordinate(Projection proj, ArrayList<GeoPoint> shapes) {
		ArrayList<Point> result = new ArrayList<Point>();

		Point pt;
		for (int i = 0; i < shapes.size(); i++) {
			pt = proj.toPixels(shapes.get(i), null);
			result.add(pt);
		}
		return result;
	}

	private void drawLine(ArrayList<Point> line, int width, int color) {
		// An empty list or a zero width draws nothing.
		if (line == null || line.size() <= 0 || width == 0) {
			return;
		}

		// These calls split the ARGB int into channels. The default 0xAAFF0000 gives alpha 170,
		// red 255, green 0 and blue 0.
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		// Points are flattened as x0, y0, x1, y1, and so on. For the points (10,20) and (30,40),
		// the array is [10, 20, 30, 40].
		int[] arraysPoints = new int[line.size() * 2];
		int i = 0;
		for (Point point : line) {
			arraysPoints[2 * i] = point.x;
			arraysPoints[2 * i + 1] = point.y;
			i++;
		}
		AndroidJni.OpenglPolyline(arraysPoints, width, red, green, blue, alpha);
	}

	private Drawable decodeAssetFile(Context context, String filename) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream;
			AssetManager assetManager;
			assetManager = context.getAssets();
			// The path always uses the hdpi folder, whatever the screen density.
			inputStream = assetManager.open("res/drawable-hdpi/" + filename);

			if (inputStream == null) {
				throw new IllegalArgumentException("InputStream can not be null");
			}
			
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			// A read error is only printed. The bitmap then stays null and the check below throws.
			e.printStackTrace();
		}

		if (bitmap == null) {
			throw new IllegalArgumentException("Bitmap can not be null");
		}

		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	@Override
	public int size() {
		if (mGeoList == null || mGeoList.size() < 0) {
			return 0;
		}
        return mGeoList.size();
	}

	@Override
    protected OverlayItem createItem(int i) {
        if (mGeoList == null || mGeoList.size() < 0) {
			return null;
		}
        // An index outside 0..size()-1 throws from the list.
        return mGeoList.get(i);
    }
}
