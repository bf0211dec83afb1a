/*
 * Draws a public transit route. setData only stores a TTransitResult, and all drawing happens in
 * draw, which uses the first transit line of the result. For each segment of that line, draw
 * projects the shape points of the segment's first segment line and passes them to the native
 * polyline call. It also draws a bus, subway or walk icon by segment type at the start of each
 * segment after the first. On the last segment it adds the start and end icons for the whole
 * route. The overlay reports no items, so its icons come only from draw.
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
import com.fenvalio.android.maps.TTransitLine;
import com.fenvalio.android.maps.TTransitResult;
import com.fenvalio.android.maps.TTransitSegmentInfo;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.AndroidJni;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TransitRouteOverlay extends ItemizedOverlay<OverlayItem> {
	private TTransitResult mResult;
	/**
	 * This field is static, so every instance shares the station marker set by the latest
	 * constructor call.
	 */
	private static Drawable mDrawableStation;
	private Drawable mDrawableStart = null, mDrawableEnd = null;
	private Drawable mDrawableBus = null, mDrawableSub = null, mDrawableWalk = null;
	private int mLineWidth = 3;
	private int mColor = 0xAAFF0000;
	/**
     * Constructor
     * @param context  it can not be null
     * @param stationMarker 站点显示的图标
     */
	public TransitRouteOverlay(Context context, Drawable stationMarker) {
		// The station marker is anchored at its bottom centre and passed to the base class as its
		// default marker.
		super(mDrawableStation = boundCenterBottom(stationMarker));
		
		if (mDrawableStart == null) {
			// Icons are read from res/drawable-hdpi in the assets. Unlike in the driving overlay,
			// a failed read leaves the field null instead of throwing.
			mDrawableStart = decodeAssetFile(context, "icon_overlay_start.png");
		}
		
		if (mDrawableEnd == null) {
			mDrawableEnd = decodeAssetFile(context, "icon_overlay_end.png");
		}
		if (mDrawableBus == null) {
			mDrawableBus = decodeAssetFile(context, "icon_busroute_change_bus.png");
		}
		
		if (mDrawableSub == null) {
			mDrawableSub = decodeAssetFile(context, "icon_busroute_change_sub.png");
		}
		
		if (mDrawableWalk == null) {
			mDrawableWalk = decodeAssetFile(context, "icon_busroute_change_walk.png");
		}

	}
	
	 /**
     * Set data and show it in the map
     * @param res  the transit result; null is ignored
     */
	public void setData(TTransitResult res) {
		if (res == null) {
			return;
		}
		// The result is stored as given and shown on the next draw, and a later non-null call
		// replaces it.
		mResult = res;
	}
	/**
	 * Resets the start marker
	 * @param stationStart 起点显示的图标
	 */
	public void getStartMarker(Drawable stationStart){
		if (stationStart != null) {
			mDrawableStart = stationStart;
		}
	}
	/**
	 * Resets the end marker
	 * @param stationEnd 终点显示的图标
	 */
	public void getTerminalMarker(Drawable stationEnd){
		if (stationEnd != null) {
			mDrawableEnd = stationEnd;
		}
	}
	/**
     * Resetting the line's color
     * @param  color 线的颜色
     */
	public int setLineColor(int color){
		// Returns the value just stored. Colour and width are read on every draw.
		mColor = color;
		return mColor;
	}
	/**
     * Resetting the line's width
     * @param width 线的宽度
     */
	public int setLineWidth(int width){
		mLineWidth = width;
		return mLineWidth;
	}
	/**
	 * Draws the transit route with its transfer, start and end markers
	 */
	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		// 不绘制阴影
		if (shadow) {
			return;
		}
		
		if (mResult == null) {
			return;
		}
		MapViewRender render = mapView.getMapViewRender();
		DrawableOption option = new DrawableOption();
		ArrayList<GeoPoint>[] busLineData = null;
		ArrayList<TTransitLine> busLine = mResult.getTransitLines();
		// The first transit line is drawn, the one the start and end markers come from.
		int index = 0;
		// With no transit lines, nothing is drawn, including the base class pass.
		if(busLine == null || busLine.size() <= 0) {
			return;
		}
		ArrayList<TTransitSegmentInfo> seg = busLine.get(index).getSegmentInfo();
		// The array holds one shape list per segment, and only the first segment line of each
		// segment is drawn, through get(0).
		busLineData = new ArrayList[seg.size()];
		for (int i = 0; i < seg.size(); i++){
			busLineData[i] = seg.get(i).getSegmentLine().get(0).getShapePoints();
			ArrayList<Point> data = LatlonsToCoordinate(mapView.getProjection(), busLineData[i]);
			//绘制线
			drawLine(data, mLineWidth, mColor);

				GeoPoint pt = seg.get(i).getStart().getPoint();
				// Transfer icons are placed at the segment's start in screen pixels, while the
				// start and end markers below are passed as GeoPoints.
				Point startPoint = mapView.getProjection().toPixels(pt, null);
				// Segment 0 begins where the start marker is drawn, so it gets no transfer icon.
				// Type 2 draws the bus icon, type 3 the subway icon, and type 1 or 4 the walk
				// icon; any other type draws none.
				if ( i != 0 ){
					if (seg.get(i).getType() == 2 ) {
						//绘制换乘图标
						render.drawDrawable(gl, option, mDrawableBus, startPoint);
					} else if (seg.get(i).getType() == 3 ) {
						render.drawDrawable(gl, option, mDrawableSub, startPoint);
					} else if (seg.get(i).getType() == 1 ||  seg.get(i).getType() == 4 ) {
						render.drawDrawable(gl, option, mDrawableWalk, startPoint);
					}
				}
				// The start and end markers are drawn once, over the last segment's line.
				if ( i == seg.size() - 1 ){
					//绘制起始点
					int segCount = busLine.get(0).getSegmentInfo().size();
					
					// The start marker goes on the first segment's start and the end marker on the
					// last segment's end. With three segments, these come from segments 0 and 2.
					GeoPoint s = busLine.get(0).getSegmentInfo().get(0).getStart().getPoint();
					render.drawDrawable(gl, option, mDrawableStart, s);
					GeoPoint e = busLine.get(0).getSegmentInfo().get(segCount - 1).getEnd().getPoint();
					render.drawDrawable(gl, option, mDrawableEnd, e);
				}
		}
		
		// This is reached only when there is at least one transit line. If that line has no
		// segments, no lines or markers are drawn before this call.
		super.draw(gl, mapView, shadow);
	}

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
		// An empty list or a zero width draws nothing. Otherwise the points are flattened into x,
		// y pairs for the native call.
		if (line == null || line.size() <= 0 || width == 0) {
			return;
		}

		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		int[] arraysPoints = new int[line.size() * 2];
		int i = 0;
		for (Point point : line) {
			arraysPoints[2 * i] = point.x;
			arraysPoints[2 * i + 1] = point.y;
			i++;
		}
		AndroidJni.OpenglPolyline(arraysPoints, width, red, green, blue, alpha);
	}

	/**
	 * Computes the top-left corner for an image anchored at its bottom centre, shifted by the
	 * offsets. For example, pt (100,200) with width 20, height 30 and offsets (2,3) gives
	 * (92,173).
	 */
	private Point getTopLeft(Point pt, int width, int height, int onx, int ony) {
		Point point = new Point(pt.x, pt.y);
		
		point.x = (int) (pt.x - width * 0.5f);
		point.y = (int) (pt.y - height * 1.0f);
		
		point.x += onx;
		point.y += ony;
		return point;
	}

	private Drawable decodeAssetFile(Context context, String filename) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream;
			AssetManager assetManager;
			assetManager = context.getAssets();
			inputStream = assetManager.open("res/drawable-hdpi/" + filename);

			if (inputStream == null) {
				return null;
			}
			
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			// A read error is printed, and the null bitmap then makes the method return null.
			e.printStackTrace();
		}

		if (bitmap == null) {
			return null;
		}

		return new BitmapDrawable(context.getResources(), bitmap);
	}
	@Override
	public int size() {
       return 0;
	}

	@Override
    protected OverlayItem createItem(int i) {
        return null;
    }
}
