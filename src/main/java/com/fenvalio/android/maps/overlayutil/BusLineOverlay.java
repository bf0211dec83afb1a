/*
 * Shows one bus line on the map. setData turns each station of a TBusLineInfo into an OverlayItem
 * with a start, end or station marker and keeps the line's shape points. It then calls populate so
 * the base ItemizedOverlay rebuilds its items through size and createItem. On each draw, the shape
 * points are rendered as one polyline with the shared LineOption, and then the base class draws
 * the station markers over it.
 */
package com.fenvalio.android.maps.overlayutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.TBusLineInfo;
import com.fenvalio.android.maps.TBusStationInfo;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 用于显示一条公交详情的Overlay,在BusLIneSearch返回公交详情结果后使用<br>
 * 创建一个BusLineOverlay，并设置setData()数据，添加到MapView中显示
 */
public class BusLineOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<GeoPoint> mGeoPoints;
	private List<OverlayItem> mItems;
	private Drawable mDrawableStart;
	private Drawable mDrawableEnd;
	private Drawable mDrawableStation;
	private LineOption mLineOption;

	/**
	 * 构造函数
	 * @param context 应用程序上下文
	 */
	public BusLineOverlay(Context context) {
		// No default marker is passed, so every item carries the marker that setData gives it.
		super(null);
		mItems = new ArrayList<OverlayItem>();
		// Icons are read from the asset folder chosen for the screen density. If a decode returns
		// null, the matching drawable stays null and the items that use it get a null marker.
		String res_name = DeviceInfo.getAssetPath(DeviceInfo.getResDensity(context));
		
		Bitmap bitmap = UtilsBitmap.decodeAssetFile(context, res_name +  "icon_overlay_start" + ".png");
		if (bitmap != null) {
			mDrawableStart = new BitmapDrawable(context.getResources(), bitmap);
			mDrawableStart = boundCenterBottom(mDrawableStart);
		}
		
		bitmap = UtilsBitmap.decodeAssetFile(context, res_name +  "icon_overlay_end" + ".png");
		if (bitmap != null) {
			mDrawableEnd = new BitmapDrawable(context.getResources(), bitmap);
			mDrawableEnd = boundCenterBottom(mDrawableEnd);
		}
		
		bitmap = UtilsBitmap.decodeAssetFile(context, res_name +  "icon_bus_station" + ".png");
		if (bitmap != null) {
			mDrawableStation = new BitmapDrawable(context.getResources(), bitmap);
			// Station icons are anchored at their centre, while the start and end pins are
			// anchored at their bottom centre.
			mDrawableStation = boundCenter(mDrawableStation);
		}
		
		mLineOption = new LineOption();
		mLineOption.setStrokeWidth(3);
		// The default is a 3-pixel stroke in 0xAAFF0000, which splits into alpha 170, red 255,
		// green 0 and blue 0.
		mLineOption.setStrokeColor(0xAAFF0000);
	}

	/**
	 * 设置公交线路数据<br>
	 * @see {@link com.fenvalio.android.maps.BusLineSearch#searchBusLine(com.fenvalio.android.maps.TBusLineQuery)}
	 * @see {@link com.fenvalio.android.maps.BusLineResultListener}
	 * @param busline 获取设置公交路线数据
	 */
	public void setData(TBusLineInfo busline) {
		// Old stations and shape points are dropped first, and populate still runs for null input,
		// so passing null empties the overlay.
		mItems.clear();
		mGeoPoints = null;
		if (busline == null) {
			populate();
			return;
		}
		// 添加公交站点
		OverlayItem item;
		ArrayList<TBusStationInfo> stations = busline.getStations();
		if (stations != null) {
			int size = stations.size();
			for (int i = 0; i < size; i++) {
				GeoPoint pt = stations.get(i).getPoint();
				// The item title is the line name and the snippet is the station index as text.
				item = new OverlayItem(pt, busline.getName(), Integer.toString(i));
				// Because i == 0 is tested first, a line with one station shows only the start
				// marker. With two stations, station 0 gets the start marker and station 1 the end
				// marker.
				if (i == 0) {
					item.setMarker(mDrawableStart);
				} else if (i == size - 1) {
					item.setMarker(mDrawableEnd);
				} else {
					item.setMarker(mDrawableStation);
				}
				mItems.add(item);
			}
		}
		
		// 添加线路
		mGeoPoints = busline.getShapePoints();
		
		populate();
	}
	
	/**
	 * 设置公交路线显示的颜色
	 * @param color 颜色
	 */
	public void setLineColor(int color) {
		// mLineOption is read on every draw, so a new colour or width shows on the next redraw
		// without calling setData again.
		mLineOption.setStrokeColor(color);
	}
	
	/**
	 * 设置公交路线显示的宽
	 * @param width 宽
	 */
	public void setLineWidth(int width) {
		mLineOption.setStrokeWidth(width);
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		
		// Without shape points, neither the line nor the station markers are drawn. The polyline
		// is drawn before the base class pass so the markers sit above it.
		if (mGeoPoints != null && mGeoPoints.size() >= 0) {
			MapViewRender render = mapView.getMapViewRender();
			if (mGeoPoints != null) {
				render.drawPolyLine(gl, mLineOption, mGeoPoints);
			}
			
			super.draw(gl, mapView, shadow);
		}
	}
	
	@Override
	public int size() {
		if (mItems == null || mItems.size() < 0) {
			return 0;
		}
        return mItems.size();
	}
	
	@Override
    protected OverlayItem createItem(int i) {
        if (mItems == null || mItems.size() < 0) {
			return null;
		}
        // An index outside 0..size()-1 throws from the list.
        return mItems.get(i);
    }
}
