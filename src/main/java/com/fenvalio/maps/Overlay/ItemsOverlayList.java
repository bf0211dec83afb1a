/*
 * Keeps a display order for the items of an adapter, sorted north to south and then west to east,
 * and uses it for hit testing, focus and extent. `notifyDataSetChanged` rebuilds `mSort` from the
 * adapter's current count; `getSortIndex`, `getSpanE6` and `onSnapToItem` read that order, so it
 * has to be called after the adapter's items change. Focus is held as an adapter index in
 * `mFocusID`, and every change is reported to the adapter through `onFocusChanged`.
 */
package com.fenvalio.maps.Overlay;

import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemsOverlayList {

	/**
	 * Adapter indices in sorted order; a position in this list is a rank, and the value at it is
	 * the adapter index.
	 */
	private ArrayList<Integer> mSort = null;
	private ItemsOverlayAdapter mAdapter = null;
	private boolean mFocusable = true;
	/**
	 * Adapter index of the focused item, or -1 when nothing has focus.
	 */
	private int mFocusID = -1;
	/**
	 * When true, a tap that hits no item leaves the current focus in place.
	 */
	private boolean mFocusAlways = true;

	public ItemsOverlayList(ItemsOverlayAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void notifyDataSetChanged() {
		int size = getSize();
		// The old order is dropped first, so an empty adapter leaves an empty list.
		clear();

		if (size == 0)
			return;
		if (null == mSort) {
			mSort = new ArrayList<Integer>(size);
		}

		for (int i = 0; i < size; i++) {
			mSort.add(i);
		}

		if (mAdapter == null) {
			return;
		}

		// Higher latitude sorts first, and equal latitudes put the smaller longitude first: (30E6,
		// 120E6) comes before (20E6, 100E6), and (20E6, 100E6) comes before (20E6, 120E6).
		Comparator<Integer> comparator = new Comparator<Integer>() {
			public int compare(Integer i1, Integer i2) {
				GeoPoint p1 = getItem(i1).getPoint();
				GeoPoint p2 = getItem(i2).getPoint();
				if (p1.getLatitudeE6() > p2.getLatitudeE6()) {
					return -1;
				} else if (p1.getLatitudeE6() < p2.getLatitudeE6()) {
					return 1;
				} else if (p1.getLongitudeE6() < p2.getLongitudeE6()) {
					return -1;
				} else if (p1.getLongitudeE6() == p2.getLongitudeE6()) {
					return 0;
				} else {
					return 1;
				}
			}
		};

		Collections.sort(mSort, comparator);
	}

	public void clear() {
		if (mSort != null) {
			mSort.clear();
		}
	}

	private int getSize() {
		if (mAdapter != null) {
			return mAdapter.getItemCount();
		}
		return 0;
	}

	private OverlayItem getItem(int i) {
		if (mAdapter != null) {
			return mAdapter.getItemObject(i);
		}
		return null;
	}

	/**
	 * Maps a rank to an adapter index, giving -1 before the first rebuild or for a rank outside
	 * the list.
	 */
	public int getSortIndex(int i) {
		if (mSort == null) {
			return -1;
		}
		if (i >= 0 && i < mSort.size()) {
			return mSort.get(i);
		}
		return -1;
	}

	/**
	 * Searches in adapter order with `equals`, not sorted order, and returns the first match;
	 * `item` must not be null.
	 */
	public int getItemID(Object item) {
		int size = getSize();
		for (int i = 0; i < size; i++) {
			if (item.equals(getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	// 获取经纬度范围,false-经度,true-纬度
	protected int getSpanE6(boolean isY) {
		// The count comes from the adapter, but the loop walks `mSort`, so both must match.
		int size = getSize();
		if (size == 0)
			return 0;

		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;

		for (Integer i : mSort) {
			GeoPoint p = getItem(i).getPoint();
			int p6 = isY ? p.getLatitudeE6() : p.getLongitudeE6();
			if (p6 < min) {
				min = p6;
			}
			if (p6 > max) {
				max = p6;
			}
		}

		// Latitudes 10E6, 30E6 and 20E6 give a span of 20E6.
		return max - min;
	}

	public void setFocusable(boolean canFocus) {
		mFocusable = canFocus;
	}

	public boolean getFocusable() {
		return mFocusable;
	}

	public void showFocusAlways(boolean showFocusAlways) {
		mFocusAlways = showFocusAlways;
	}

	public boolean getFocusAlways() {
		return mFocusAlways;
	}

	public Object getFocusItem() {
		return getItem(mFocusID);
	}

	public int getFocusID() {
		return mFocusID;
	}

	public void setFocusID(int i) {
		// Setting the same ID again is ignored, so the adapter hears no repeated callback.
		if (mFocusID == i) {
			return;
		}

		if (mAdapter != null) {
			// The adapter is told the old and new IDs before the new one is stored.
			mAdapter.onFocusChanged(mFocusID, i);
		}

		mFocusID = i;
	}

	public GeoPoint getCenter() {
		// With no focused item (mFocusID -1) the first item's point is used.
		OverlayItem focus = getItem(mFocusID);
		GeoPoint point = focus == null ? null : focus.getPoint();
		if (point == null)
			point = getItem(0).getPoint();
		return point;
	}

	public int getLonSpanE6() {
		return getSpanE6(false);
	}

	public int getLatSpanE6() {
		return getSpanE6(true);
	}

	public boolean onTap(Point p, MapView mapView) {
		int i = onSnapToItem(p, null, mapView);
		// With focus-always off, a miss clears focus to -1; with it on, a miss changes nothing.
		// Both cases return false.
		if (i == -1 && getFocusAlways() == false) {
			setFocusID(i);
			return false;
		}

		if (i != -1) {
			setFocusID(i);
			return true;
		}

		return false;
	}

	public int onSnapToItem(Point tapPoint, Point outPoint, MapView mapView) {
		OverlayItem item = null;

		Projection projection = mapView.getProjection();
		int size = getSize();

		// 点击命中判断，采用倒序(逆向)循环, 主要原因是应对重叠的情况时在图层上显示的窗在最前面
		for (int i = size - 1; i >= 0; i--) {
			// `i` is a rank; the index used for the item and the return value is the adapter
			// index.
			int itemIndex = getSortIndex(i);
			if (itemIndex < 0)
				continue;

			item = getItem(itemIndex);
			GeoPoint point = item.getPoint();
			if (point == null)
				continue;

			Point curPixelPoint = projection.toPixels(point, null);
			// A temporary texture from the item's first marker, centered on its pixel position,
			// decides whether the tap lands on it.
			UtilTextureDrawable drawable = new UtilTextureDrawable(null,
					item.getMarker(0), UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
			boolean isTap = drawable.isTap(curPixelPoint, tapPoint);

			if (isTap) {
				// When given, `outPoint` receives the screen pixel position of the hit item.
				if (null != outPoint) {
					outPoint.x = curPixelPoint.x;
					outPoint.y = curPixelPoint.y;
				}
				return itemIndex;
			}
		}

		return -1;
	}

}
