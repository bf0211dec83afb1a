/*
 * Shows POI search results as markers. setData builds one OverlayItem per PoiInfo, titled with its
 * name plus the names of the bus lines that pass it, and keeps the list for lookup by position.
 * The base ItemizedOverlay reads the items through size and createItem once populate is called.
 */
package com.fenvalio.android.maps.overlayutil;

import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示POI覆盖物的Overlay<br>
 * 创建一个PoisOverlay，并设置setData()数据，添加到MapView中显示
 */

public class PoisOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * This field is static, so all PoisOverlay instances share it and the latest constructor call
	 * sets it for every one.
	 */
	private static Drawable mDrawable;
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private ArrayList<PoiInfo> mPoiList;

	/**
	 * 构造覆盖图层，锚点固定在图片的底部中心处
	 * @param drawable 点标记
	 */
	public PoisOverlay(Drawable drawable) {
		super(mDrawable = boundCenterBottom(drawable));
	}
	

	/**
	 * 设置覆盖物数据
	 * @param res 地点检索结果
	 */
	public void setData(ArrayList<PoiInfo> res) {
		if (res == null || res.size() < 0) {
			return;
		}

		// Each call appends to the items already held. For a POI served by lines named A and B,
		// the title is its name followed by ",经过该站的公交:A,B,".
		for (int i = 0; i < res.size(); i++) {
			PoiInfo item = res.get(i);
			GeoPoint point = item.mPoint;
			int total = item.mBusLine.size();
			String line = total > 0 ? ",经过该站的公交:" : "";
			for (int j = 0; j < total; j++) {
				line += item.mBusLine.get(j).getName() + ",";
			}

			OverlayItem overlayItem = new OverlayItem(point, item.mStrName + line, Integer.toString(i));
			overlayItem.setMarker(mDrawable);
			mGeoList.add(overlayItem);
		}
		mPoiList = res;
	}
	
	/** 
	 * 获取所有Poi数据
	 * @return 所有的Poi数据
	 */
	public ArrayList<PoiInfo> getAllPoi(){
		return mPoiList;
	}

	/**
	 * 获取在Poi中的某一项
	 * @param position 第几个poi
	 * @return poi点
	 */
	public PoiInfo getPoiItem(int position) {
		return mPoiList.get(position);
	}

	@Override
	public void populate() {
		super.populate();
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}
}
