/*
 * Draws a track as a red path on a map by attaching a custom overlay that projects the given
 * GeoPoints to screen pixels on every draw. The constructor adds that overlay, animates the map to
 * the last point and requests a redraw, but only for a non-empty list. The overlay keeps a
 * reference to the caller's list, so changes made to it later show up on the next draw. Each draw
 * strokes the path first and then places the same launcher icon at the first and last projected
 * points.
 */
package com.cyvovik.frame.function.mapworld.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import cn.cqpaxc.R;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class DrawLineUtil {
    private Context mContext = null;
    private MapView mMapView=null;
    private ArrayList<GeoPoint> mGeoPointList = null;

    public DrawLineUtil(Context context,ArrayList<GeoPoint> list,MapView mapView) {
        mContext = context;
        mGeoPointList = list;
        mMapView=mapView;
        // A null or empty list never gets the overlay; draw reads points[0] without a check, so it
        // must only ever see a non-empty list.
        if (mGeoPointList != null && mGeoPointList.size() > 0) {
            DrawOverlay mOverlay = new DrawOverlay(mContext);
            mMapView.getOverlays().add(mOverlay);
            mMapView.getController().animateTo(mGeoPointList.get(mGeoPointList.size() - 1));
            mMapView.postInvalidate();
        }
    }

    class DrawOverlay extends Overlay {

        /**
         * The context argument is ignored; drawing uses the outer class's mContext.
         */
        public DrawOverlay(Context context) {
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, shadow);

            List<Point> pointList = new ArrayList<Point>();
            // The projection is taken fresh on each draw, so pixel positions follow panning and
            // zooming.
            Point[] points = convertPoints(mapView.getProjection(), mGeoPointList);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(5);//设置线宽
            mPaint.setStyle(Paint.Style.STROKE);  //设置样式为空心
            mPaint.setColor(Color.RED);//设置颜色

            Path mPath = new Path();
            mPath.moveTo(points[0].x, points[0].y);
            pointList.add(points[0]);
            Projection proj = mapView.getProjection();

            for (int i = 1; i < points.length; i++) {
                mPath.lineTo(points[i].x, points[i].y);
                Point tmpPoint = new Point();
                // pointList already holds index 0, so the "start" icon marks the first point.
                proj.toPixels(mGeoPointList.get(i), tmpPoint);
                pointList.add(tmpPoint);
            }

            canvas.drawPath(mPath, mPaint);
            mPath.reset();

            // Both icons are bottom-centred on their points: a 48 by 48 icon at pixel (100, 200)
            // gets bounds left 76, top 152, right 124, bottom 200.
            Drawable start = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
            Drawable end = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
            int width = start.getIntrinsicWidth();
            int height = start.getIntrinsicHeight();
            // A single-point list puts both icons on that point.
            if (pointList.size() > 0) {
                start.setBounds(pointList.get(0).x - width / 2, pointList.get(0).y - height, pointList.get(0).x + width / 2, pointList.get(0).y);
                start.draw(canvas);
            }
            width = end.getIntrinsicWidth();
            height = end.getIntrinsicHeight();
            if (pointList.size() > 0) {
                end.setBounds(pointList.get(pointList.size() - 1).x - width / 2, pointList.get(pointList.size() - 1).y - height, pointList.get(pointList.size() - 1).x + width / 2, pointList.get(pointList.size() - 1).y);
                end.draw(canvas);
            }
        }

        /**
         * Projects each GeoPoint in list order, so points[i] matches mGeoPointList.get(i).
         */
        private Point[] convertPoints(Projection proj, ArrayList<GeoPoint> geopointList) {
            Point[] points = new Point[geopointList.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = proj.toPixels(geopointList.get(i), null);
            }
            return points;
        }
    }
}
