/*
 * Holds a list of PosInfo points, set from "lon,lat;lon,lat" text or a list, and derives from it a
 * flat float array and a bounding GeoBound. Both derived values are computed lazily on first get
 * and cached, and each setValue clears the caches so they are rebuilt from the new list. Lookups
 * find a point's index with PosInfo.equals and give a heading angle from a point to the next
 * different point.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;

public class PosInfos {
	private float[] mLatlons = null;
	private GeoBound mBound = null;
	private ArrayList<PosInfo> mList = new ArrayList<PosInfo>();
	
	public PosInfos() {
		mBound = new GeoBound();
		mLatlons = null;
	}
		
	public void setValue(String strPoints) {
		mList = string2Lonlats(strPoints);
		mBound = null; // 这里可以考虑不去更新mBound， 多调用一次计算
		mLatlons = null;

	}
	
	public void setValue(ArrayList<PosInfo> arrPoints) {
		// The caller's list is kept, not copied, so later changes to it are not reflected in the
		// cached points or bound.
		mList = arrPoints;
		mBound = null; // 这里可以考虑不去更新mBound， 多调用一次计算
		mLatlons = null;

	}
	
	private ArrayList<PosInfo> string2Lonlats(String strPoints) { //格式: 经度,纬度 多个以;号分隔
		// A null string gives a null list, which size, get and getPoints all treat as empty.
		if (strPoints == null)
			return null;
		
		ArrayList<PosInfo> arrPoints = new ArrayList<PosInfo>();
		
		int idx = 0;
		int tmp = 0;
		// For "1,2;x;3,4" the items are "1,2", "x" and "3,4"; "x" has no comma and is skipped,
		// giving two points. A trailing ';' moves idx to the string length, ending the loop
		// without an empty item.
		while (idx >= 0 && idx < strPoints.length()) {
			tmp = strPoints.indexOf(';', idx);
			String item = (tmp == -1) ? strPoints.substring(idx) : strPoints.substring(idx, tmp);
			PosInfo posInfo = new PosInfo();
			if (posInfo.parse(item))
				arrPoints.add(posInfo);
			
			idx = (tmp == -1) ? -1 : tmp + 1;
		}
		
		return arrPoints;
	}
		

	private float[] lonlats2Floats(ArrayList<PosInfo> arrPoints) {
		if (arrPoints == null || arrPoints.size() == 0)
			return new float[0];
			
		int size = arrPoints.size();
		// Interleaved as lon0, lat0, lon1, lat1 and so on, narrowed to float.
		float[] points = new float[size*2];
		
		int idx = 0;
		for (PosInfo lonlat : arrPoints) {
			points[idx*2] = (float)lonlat.mLon;
			points[idx*2+1] = (float)lonlat.mLat;
			idx++;
		}
		return points;
	}	

	public int size() {
		return (mList != null) ? mList.size() : 0;
	}

	public PosInfo get(int idx) {
		int size = size();
		if (idx >= 0 && idx < size) {
			return mList.get(idx);
		}
		return null;
	}
	
	public float[] getPoints() {
		if (mLatlons == null) //只转换一次，保存下来数据
			mLatlons = lonlats2Floats(mList);
		
		return mLatlons;
	}

	private GeoBound unionBound(ArrayList<PosInfo> arrPoints) {
		if (arrPoints == null || arrPoints.size() == 0)
			return null;

		// Seeding min and max from the first point makes the else-if pairs correct, since one
		// value cannot be both below the minimum and above the maximum.
		double minLon = arrPoints.get(0).mLon;
		double maxLon = arrPoints.get(0).mLon;
		double minLat = arrPoints.get(0).mLat;
		double maxLat = arrPoints.get(0).mLat;
		for (PosInfo posInfo : arrPoints) {
			if (minLon > posInfo.mLon)
				minLon = posInfo.mLon;
			else
			if (maxLon < posInfo.mLon)
				maxLon = posInfo.mLon;
			
			if (maxLat < posInfo.mLat)
				maxLat = posInfo.mLat;
			else
			if (minLat > posInfo.mLat)
				minLat = posInfo.mLat;
		}
		
		GeoPoint point = GeoPointEx.Double2GeoPoint(((minLon + maxLon) / 2.0), ((maxLat + minLat) / 2.0));
		// The centre is the midpoint of the extremes, and the spans are in millionths of a degree,
		// latitude span as minLat minus maxLat, longitude span as maxLon minus minLon.
		GeoBound bound = new GeoBound(point, (int)((minLat - maxLat)*1E6), (int)((maxLon - minLon)*1E6));
		
		return bound;
	}
	
	public GeoBound getBound() {
		if (mBound == null) //只计算一次，保存下来数据
			mBound = unionBound(mList);
		
		return mBound;
	}
	
	/**
	 * 获取点的索引位置
	 * @param item 选中的点坐标
	 * @param nStart 点索引偏移位置
	 * @return 点索引
	 */
	public int getPointIndex(PosInfo item, int nStart)
	{
		if (mList == null || mList.size() == 0) {
			return -1;
		}
		
		int size = mList.size();
		// nStart is not checked; a negative value makes mList.get throw IndexOutOfBoundsException.
		for (int i = nStart; i < size; ++i) {
			if (mList.get(i).equals(item)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 获取线偏移方向角度
	 * @param index 节点索引
	 * @return 方向角度
	 */	
	public double getPointDirection(int index) {
		if (mList == null || index < 0 || index >= mList.size()) {
			return 0;
		}
		
		PosInfo itemThis = mList.get(index);
		PosInfo itemNext = mList.get(index);
		
		// Starts at index itself and stops at the first later point that differs, skipping
		// repeated points; if none differs, itemNext stays equal to itemThis.
		for (int i = index; i < mList.size(); ++i) {
			itemNext = mList.get(i);
			if (!itemNext.equals(itemThis)) {
				break;
			}
		}
		double radian = 0;
		double angle = 0;
		if ((itemNext.mLon - itemThis.mLon) == 0) {
			// With no longitude change the result is 0 when the next point is north and -180
			// otherwise, which includes the case with no differing point.
			return ((itemNext.mLat - itemThis.mLat > 0 ? 90 : -90) - 90);
		}

		radian = Math.atan((itemNext.mLat - itemThis.mLat) / (itemNext.mLon - itemThis.mLon));
		angle = 180 * radian / Math.PI;

		// atan only covers -90 to 90 degrees, so westward steps are shifted by 180. Example: due
		// east gives atan(0)=0, then -90; due west gives 0+180-90=90.
		if ((itemNext.mLon - itemThis.mLon) < 0) {
			angle += 180;
		}
		return angle - 90;
	}
}
