/*
 * Static drawing helpers that hand shapes to native OpenGL calls in AndroidJni. Each draw method
 * splits an ARGB colour into separate alpha, red, green and blue values for the native call. The
 * circle and ellipse helpers pass 0 to 360 as the angle range, while the arc variants pass a
 * caller-given begin and end. The PosInfo methods turn GeoPoints into flat pixel arrays of x,y
 * pairs through a Projection, the form drawLine and drawDottedLine take. Two shared manager
 * instances hold the text and drawable texture caches.
 */
package com.fenvalio.android.Overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.AndroidJni;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RenderManager{
	/**
	 * Static, so every caller shares one cache and one beginDraw/endDraw cycle per manager.
	 */
	public static TextManager mTextManager = new TextManager();
	public static DrawableManager mDrawableManager = new DrawableManager();
	public static void drawLine(int[] pos, int width, int color){
		// Nothing is drawn for a null or empty array or a zero width.
		if(pos==null||pos.length==0||width==0){
			return;
		}
		int alpha = Color.alpha(color);
		AndroidJni.OpenglPolyline(pos, width,  Color.red(color),  Color.green(color),  Color.blue(color), alpha);
	}
	
	
	public static void drawDottedLine(int[] pos, int width, int color,  int[] dottedLine){
		int alpha = Color.alpha(color);
		// The dottedLine array goes to the native call as it is.
		AndroidJni.OpenglDishLine(pos, width,  Color.red(color),  Color.green(color),  Color.blue(color), alpha ,dottedLine);
	}
	
	
	public static int[] PosInfoPoint(Projection p, List<GeoPoint> geoList){
		if(geoList==null||geoList.size()==0){
			return null;
		}
		// Two ints per point in list order: three points give six values, x0, y0, x1, y1, x2, y2.
		int[] pos = new int[geoList.size()*2];
		int i = 0;
		for (Iterator<GeoPoint> it = geoList.iterator() ; it.hasNext() ;)
		{
			Point pt = p.toPixels(it.next(), null);
			pos[i*2] = pt.x;
			pos[i*2  + 1] = pt.y;
			i+=1;
	   }
		
		return pos;
	}
	
	public static int[] PosInfoPointDishLine(Projection p, GeoPoint start,GeoPoint end){
		if(  start==null||end ==null){
			return null;
		}
		// One segment, as start x, start y, end x, end y.
		int[] pos = new int[4];
		
		Point pt = p.toPixels(start, null);
		Point pt2 = p.toPixels(end, null);
		pos[0] = pt.x;
		pos[1] = pt.y;
		pos[2] = pt2.x;
		pos[3] = pt2.y;

		return pos;
	}
	/**
	 * Joins the end of a previously built array to the first point of the list. points must be
	 * non-null and hold at least two values; its last pair is taken as the start.
	 */
	public static int[] PosInfoPointDishLine(Projection p, ArrayList<GeoPoint> list, int[] points){
		if(list==null||list.size()==0){
			return null;
		}
		int[] pos = new int[4];
			
		Point pt = p.toPixels(list.get(0), null);
	
		// With points of length 6, this reads indices 4 and 5, the last x,y pair.
		pos[0] = points[points.length-2];
		pos[1] = points[points.length-1];
		pos[2] = pt.x;
		pos[3] = pt.y;

		return pos;
	}

	public static void fillRound(Point position, int radius, int color){
		int alpha = Color.alpha( color);
		int red = Color.red( color);
		int  green = Color.green( color);
		int blue = Color.blue( color);
		// The range 0 to 360 draws the whole circle; fillRoundArc calls the same native method
		// with its own range.
		AndroidJni.OpenglFillRound(position.x, position.y, radius, 0, 360, red,green,blue,alpha);

	}
	
	public static void drawRound(Point position, int radius,  int width, int color){
		int alpha = Color.alpha( color);
		int red = Color.red( color);
		int  green = Color.green( color);
		int blue = Color.blue( color);
		AndroidJni.OpenglDrawRound(position.x, position.y, radius, width, 0, 360, red,green,blue,alpha);
	}
	

	public static void fillEllipse(int x, int y, int a, int b, int color)
	{
		int alpha = Color.alpha(color);
		AndroidJni.OpenglFillEllipse(x,y,a,b,0,360,Color.red(color),Color.green(color),Color.blue(color),alpha);
	}
	
	public static void drawEllipse(int x, int y, int a, int b, int width, int color)
	{
		int alpha = Color.alpha(color);
		AndroidJni.OpenglDrawEllipse(x,y,a,b,width,0,360,Color.red(color),Color.green(color),Color.blue(color),alpha);
	}

	public static void drawRoundArc(int x, int y, int r, int width, int color, int begin, int end){
		int alpha = Color.alpha(color);
		// Same native call as drawRound, with begin and end in place of the full 0 to 360 range.
		AndroidJni.OpenglDrawRound(x, y, r, width, begin, end,Color.red(color),Color.green(color),Color.blue(color),alpha);
	}
	
	public static void fillRoundArc(int x, int y, int r, int color, int begin, int end){
		int alpha = Color.alpha(color);
		AndroidJni.OpenglFillRound(x, y, r, begin, end, Color.red(color),Color.green(color),Color.blue(color),alpha);
	}
	
	public static void drawEllipseArc(int x, int y, int a, int b, int width, int color, int begin, int end)
	{
		int alpha = Color.alpha(color);
		AndroidJni.OpenglDrawEllipse(x,y,a,b,width,begin,end,Color.red(color),Color.green(color),Color.blue(color),alpha);
	}
		
	
	public static void fillEllipseArc(int x, int y, int a, int b, int color, int begin, int end)
	{
		int alpha = Color.alpha(color);
		AndroidJni.OpenglFillEllipse(x,y,a,b,begin,end,Color.red(color),Color.green(color),Color.blue(color),alpha);
	}

	
}
