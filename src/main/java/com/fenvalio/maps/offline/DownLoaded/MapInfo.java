package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

import com.fenvalio.maps.offline.MapType;

/**
 * 离线地图信息
 * 
 */
public class MapInfo
{

	// 地图文件名
	public String mFileName = null;

	// 地图文件大小
	public long mFileSize = 0;

	// 城市名
	public String mCityName = null;

	// 地图类型
	public int mMapType = 0;

	// 地图版本日期
	public String mMapVersion = null;
	
	//地图中心点
	public PointF mMapCenter = null;
	
	//推荐显示范围
	public int mMapLevel = 10;

	/**
	 * 创建离线瓦片地图信息
	 * 
	 * @param info
	 *            从离线瓦片地图文件中解析出的地图信息
	 * @param fileName
	 *            文件名
	 */
	protected MapInfo(TileMapInfo info, String fileName)
	{
		mFileName = fileName;
		mFileSize = info.mFileSize;
		mCityName = info.getCityName();
		mMapType = info.mMapType;
		mMapVersion = info.mMapVersion;
		mMapCenter = info.mMapCenter;
		// This value replaces the default of 10 for every tile map.
		mMapLevel = 11;
	}

	/**
	 * 创建离线矢量地图信息
	 * 
	 * @param info
	 *            从离线矢量地图文件中解析出的地图信息
	 * @param fileName
	 *            文件名
	 */
	protected MapInfo(VecMapInfo info, String fileName)
	{
		mFileName = fileName;
		mFileSize = info.mFileSize;
		mCityName = info.mCityName;
		// 矢量
		mMapType = 2;
		mMapVersion = info.mMapVersion;
		mMapCenter = info.mMapCenter;
		// A vector file whose name contains ".data" gets level 3, others level 11.
		if(fileName.contains(".data"))
			mMapLevel = 3;
		else
		mMapLevel = 11;
	}

	/**
	 * 地图类型
	 * 
	 * @return
	 */
	public String getMapType()
	{
		return MapType.getMapType(mMapType);
	}
}
