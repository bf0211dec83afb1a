/*
 * Draws overlay shapes for a MapView: text, drawables, polylines, polygons, circles, arcs and
 * ovals. Most shapes have two forms. The geographic form converts coordinates to pixels through
 * the view's current Projection, then calls the pixel form. The pixel form issues the draw calls
 * on RenderManager's static helpers, or on AndroidJni for polygon fill. The projection is fetched
 * on every call, so positions follow the map's state at draw time. Only the drawable path passes
 * the GL10 handle on.
 */
package com.fenvalio.android.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.Overlay.TextManager;
import com.fenvalio.android.maps.renderoption.ArcOption;
import com.fenvalio.android.maps.renderoption.CircleArcOption;
import com.fenvalio.android.maps.renderoption.CircleOption;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.android.maps.renderoption.PlaneOption;
import com.fenvalio.maps.AndroidJni;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MapViewRender {

	/**
	 * Used only to obtain the current Projection.
	 */
	private MapView mMapView;

	public MapViewRender(MapView mapView) {
		mMapView = mapView;
	}


	public void drawText(GL10 gl,FontOption fontOption, String text, GeoPoint geoPoint) {
		// Empty text returns before any projection work.
		if (text == null || text.length() == 0)
			return;
		Projection projection = mMapView.getProjection();
		Point point = projection.toPixels(geoPoint, null);
		drawText(gl,fontOption, text, point);

	}

	/**
	 * Empty or null text draws nothing. An existing texture for this font option and text is
	 * reused; otherwise one is built from the text.
	 */
	public void drawText(GL10 gl,FontOption fontOption, String text, Point point) {
		if (text == null || text.length() == 0)
			return;
		
		// Looks up a texture cached for this font option and text, and builds one only when none
		// exists.
		TextManager.TextTexture texture = RenderManager.mTextManager.isExistTexture(fontOption, text);
		
		if(texture == null){
			texture = RenderManager.mTextManager.createTexture(fontOption,text);
		}
	
		// The font option turns the anchor into a top-left corner using the texture's size. Both
		// the corner and the original anchor are passed on, together with the rotation.
		Point posPoint = fontOption.getTopLeft(texture,point.x, point.y);
		RenderManager.mTextManager.drawText(texture,  posPoint,point,fontOption.getTextRotate());
	}
	
	public void drawDrawable(GL10 gl,DrawableOption drawableOption,Drawable drawable, GeoPoint geoPoint){
		if (drawableOption == null|| drawable == null || geoPoint == null) {
			return;
		}
		Projection projection = mMapView.getProjection();
		Point point = projection.toPixels(geoPoint, null);
		drawDrawable(gl, drawableOption, drawable, point);
	}
	
	public void drawDrawable(GL10 gl,DrawableOption drawableOption,Drawable drawable,Point point){
		if (drawableOption == null|| drawable == null || point == null) {
			return;
		}
		RenderManager.mDrawableManager.drawDrawable(gl,drawable,drawableOption, point.x,point.y);
	}

	public void drawPolyLine(GL10 gl,LineOption lineOption, List<GeoPoint> geoPoints) {
		// Fewer than two points, or any null entry, draws nothing.
		if (geoPoints == null || geoPoints.size() < 2|| geoPoints.contains(null))
			return;
		Projection projection = mMapView.getProjection();
		// The dotted style converts and draws each consecutive pair separately, so 4 points make 3
		// dotted segments. The solid style converts the whole list once and draws it in one call.
		if (lineOption.isDottedLine()) {
			for (int i = 0; i < geoPoints.size() - 1; i++) {
				int[] points = RenderManager.PosInfoPointDishLine(projection, geoPoints.get(i),
						geoPoints.get(i + 1));
				RenderManager.drawDottedLine(points, lineOption.getStrokeWidth(), lineOption.getStrokeColor(),lineOption.getIntervals());
			}
		} else {
			int[] points = RenderManager.PosInfoPoint(projection, geoPoints);
			RenderManager.drawLine(points, lineOption.getStrokeWidth(), lineOption.getStrokeColor());
		}
	}
	

	public void drawPolygon(GL10 gl,PlaneOption planeOption, ArrayList<GeoPoint> geoPoints) {
		// Two points are already accepted here, the same threshold as for polylines.
		if (geoPoints == null || geoPoints.size() < 2|| geoPoints.contains(null)) {
			return;
		}
		Projection projection = mMapView.getProjection();
		// points holds the converted outline and is also used for the fill. plinePoint is a second
		// array built from the list and those points, and it is stroked after the outline in both
		// styles.
		int[] points = RenderManager.PosInfoPoint(projection, geoPoints);
		int[] plinePoint = RenderManager.PosInfoPointDishLine(projection, geoPoints, points);
		if (planeOption.isDottedLine()) {
			for (int i = 0; i < geoPoints.size() - 1; i++) {
				int[] point = RenderManager.PosInfoPointDishLine(projection, geoPoints.get(i), geoPoints.get(i + 1));
				RenderManager.drawDottedLine(point, planeOption.getStrokeWidth(), planeOption.getStrokeColor(),planeOption.getIntervals());
			}
			RenderManager.drawDottedLine(plinePoint, planeOption.getStrokeWidth(), planeOption.getStrokeColor(),planeOption.getIntervals());
		} else {
			RenderManager.drawLine(points, planeOption.getStrokeWidth(), planeOption.getStrokeColor());
			RenderManager.drawLine(plinePoint, planeOption.getStrokeWidth(), planeOption.getStrokeColor());
		}
		// The fill is issued after the strokes, with the color split into channels. For example,
		// 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128.
		AndroidJni.OpenglPolygon(points, Color.red(planeOption.getFillColor()),Color.green(planeOption.getFillColor()), Color.blue(planeOption.getFillColor()), Color.alpha(planeOption.getFillColor()));
	}

	public void drawRound(GL10 gl,CircleOption option,GeoPoint geoPoint,int radiusDegree) {
		if (option == null || geoPoint == null || radiusDegree < 0)
			return;
		Projection projection = mMapView.getProjection();
		Point point = projection.toPixels(geoPoint, null);
		// radiusDegree goes through metersToEquatorPixels, so it is handled as meters, and the
		// cast truncates: 12.7 pixels becomes 12. A negative radius draws nothing; zero is passed
		// on.
		int radius = (int) projection.metersToEquatorPixels(radiusDegree);
		drawRound(gl,option,point, radius);
	}

	public void drawRound(GL10 gl,CircleOption option,Point point,int radius){
		// The fill is drawn before the stroke.
		RenderManager.fillRound(point, radius, option.getFillColor());
		RenderManager.drawRound(point, radius, option.getStrokeWidth(), option.getStrokeColor());
		
	}
	
	public void drawCircleArc(GL10 gl,CircleArcOption option, GeoPoint geoPoint,int radiusDegree){
		if (option == null || geoPoint == null){
			return;
		}
		Projection projection = mMapView.getProjection();
		Point point = projection.toPixels(geoPoint, null);
		int radius = (int) projection.metersToEquatorPixels(radiusDegree);
		drawCircleArc(gl,option, point, radius);
		
	}
	public void drawCircleArc(GL10 gl,CircleArcOption option,Point point,int radius) {
		// The filled wedge is drawn only when useCenter is set; the stroked arc is always drawn.
		if(option.getUseCenter()){
			RenderManager.fillRoundArc(point.x, point.y, radius, option.getFillColor(),
					option.getStartAngle(),option.getSweepAngle());
		}
		RenderManager.drawRoundArc(point.x, point.y, radius, option.getStrokeWidth(), option.getStrokeColor(),
				option.getStartAngle(),option.getSweepAngle());
	}
	
	public void drawOval(GL10 gl,PlaneOption option, GeoBound rectBound) {
		if (option == null || rectBound == null){
			return;
		}
		Projection projection = mMapView.getProjection();
		// The south-west and north-east corners are projected. The rect takes its top from the
		// northern corner and its bottom from the southern one, since screen y grows downward.
		GeoPoint geoPoint1 = new GeoPoint(rectBound.getBottom(), rectBound.getLeft());
		GeoPoint geoPoint2 = new GeoPoint(rectBound.getTop(), rectBound.getRight());
		Point point1 = projection.toPixels(geoPoint1, null);
		Point point2 = projection.toPixels(geoPoint2, null);
		Rect rect = new Rect(point1.x, point2.y, point2.x, point1.y);
		drawOval(gl,option,rect);
	
	}
	public void drawOval(GL10 gl,PlaneOption option, Rect rectBound) {
		if(option == null || rectBound == null)
			return;
		RenderManager.fillEllipse(rectBound.left, rectBound.top, rectBound.right, rectBound.bottom, option.getFillColor());
		RenderManager.drawEllipse(rectBound.left, rectBound.top, rectBound.right, rectBound.bottom, option.getStrokeWidth(),
				option.getStrokeColor());
	}
	
	
	public void drawArc(GL10 gl,ArcOption option,GeoBound rectBound){
		if (option == null || rectBound == null){
			return;
		}
		Projection projection = mMapView.getProjection();
		GeoPoint geoPoint1;
		GeoPoint geoPoint2;
		// When the latitude and longitude spans are equal, the arc is forced to a square pixel
		// box. The radius is the vertical pixel distance from the center to the southern edge.
		// With the center at y 400 and the edge at y 460, the radius is 60, giving the box (x-60,
		// 340, x+60, 460), so the pixel overload takes its circle branch.
		if(rectBound.mLongSpanE6 == rectBound.mLatSpanE6){
			geoPoint1 = new GeoPoint(rectBound.getBottom(),rectBound.mGeoCenter.getLongitudeE6());
			Point point1 = projection.toPixels(geoPoint1, null);
			Point pointO = projection.toPixels(rectBound.mGeoCenter, null);
			int radius = Math.abs(pointO.y - point1.y);
			drawArc(gl,option,new Rect(pointO.x-radius, pointO.y-radius,pointO.x+radius, pointO.y+radius));
		}else{
			geoPoint1 = new GeoPoint(rectBound.getBottom(), rectBound.getLeft());
			geoPoint2 = new GeoPoint(rectBound.getTop(), rectBound.getRight());
			Point point1 = projection.toPixels(geoPoint1, null);
			Point point2 = projection.toPixels(geoPoint2, null);
			drawArc(gl,option,new Rect(point1.x, point2.y, point2.x, point1.y));
		}
	}
	public void drawArc(GL10 gl,ArcOption option,Rect rectBound){
		
		// A square box is drawn as a circular arc centered in the box with radius width/2, using
		// integer division: a width of 121 gives a radius of 60. Any other box is drawn as an
		// elliptical arc spanning the rect.
		if(rectBound.width() == rectBound.height()){//圆形规则
			if(option.getUseCenter())
				RenderManager.fillRoundArc(rectBound.left + rectBound.width()/2,rectBound.top+rectBound.height()/2,
						rectBound.width()/2,option.getFillColor(),option.getStartAngle(),option.getSweepAngle());
			RenderManager.drawRoundArc(rectBound.left + rectBound.width()/2,rectBound.top+rectBound.height()/2,
					rectBound.width()/2, option.getStrokeWidth(), option.getStrokeColor(),option.getStartAngle(),option.getSweepAngle());
		}else{
			if(option.getUseCenter())
				RenderManager.fillEllipseArc(rectBound.left, rectBound.top, rectBound.right, rectBound.bottom, 
						option.getFillColor(),option.getStartAngle(),option.getSweepAngle());
			RenderManager.drawEllipseArc(rectBound.left, rectBound.top, rectBound.right, rectBound.bottom, 
					option.getStrokeWidth(), option.getStrokeColor(),option.getStartAngle(),option.getSweepAngle());
		}
	}
	
}
