/*
 * Describes one offline map entry for the public API, built from one of three internal records: a
 * city listing offered for download, an already downloaded map, or a download in progress. Each
 * package-private constructor copies name, size, type, version and address from its source, and a
 * CityItem, when one is given, supplies the level and center. Download state is turned into
 * TOfflineMapManager state constants, and the getters only read what the constructor stored.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;

/**
 * 离线地图信息项
 * 
 * <p> 描述一项离线地图的基本信息，包括城市名，城市类型，城市状态，最大放大级别，最小放大级别等。
 * 
 */
public class TOfflineMapInfo {
	private String    mCity          = null;
	private int       mType          = 0;
	private int       mVersion       = 0;
	private int       mSize          = 0;
	/**
	 * Kept as (0,0) only when the third constructor gets a null cityItem; the other constructors
	 * always replace it.
	 */
	private GeoPoint  mCenter        = new GeoPoint(0, 0);
	/**
	 * Set only by the download-in-progress constructor; the other two leave it 0.
	 */
	private int       mDownloadedSize = 0;
	/**
	 * The first constructor leaves this at 0; the second always stores DOWNLOAD_FINISHED, and the
	 * third maps the download status.
	 */
	private int       mState         = 0;
	private String    mUrl           = null;
	private String    mMapName       = null;
	private String    mMapPath       = null;
	private int       mMapLevel;
	
	TOfflineMapInfo( CityItem cityItem, MapItem mapItem )
	{
		mCity    = cityItem.mCityName;
		mMapLevel   = cityItem.mMapLevel;
		mCenter  = cityItem.mMapCenter;
		mSize    = (int)mapItem.mFileSize;
		mType    = mapItem.mMapType;
		mVersion = Integer.valueOf(mapItem.mMapVersion);
		mUrl     = mapItem.mMapUrl;
	}

	
	TOfflineMapInfo( MapInfo mapinfo, CityItem cityItem, MapItem mapItem, String mapPath )
	{
		mCity          = mapinfo.mCityName;
		mSize          = (int)mapinfo.mFileSize;
		mType          = mapinfo.mMapType;
		mMapLevel      = mapinfo.mMapLevel;
		mCenter        = GeoPointEx.PointF2GeoPoint(mapinfo.mMapCenter);
		mMapName       = mapinfo.mFileName;
		mVersion       = Integer.valueOf(mapinfo.mMapVersion);
		// A record from the downloaded list is always marked finished.
		mState         = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED;
		
		// When a CityItem is given, its level and center replace those read from the downloaded
		// record.
		if(cityItem != null)
		{
		  mMapLevel = cityItem.mMapLevel;
		  mCenter = cityItem.mMapCenter;
		}
		
		if(mapItem != null)
		{
		   mUrl = mapItem.mMapUrl;
		   Integer.valueOf(mapItem.mMapVersion).intValue();
		}
		
		// Only this constructor records a path; getMapPath returns null for the other two.
		mMapPath       = mapPath;
	}
	
	TOfflineMapInfo( MapDownloadItem mapItem, CityItem cityItem, MapItem tmapItem )
	{
		mCity          = mapItem.mCityName;
		mSize          = (int)mapItem.mFileSize;
		mType          = mapItem.mMapType;
		mVersion       = Integer.valueOf(mapItem.mMapVersion);
		mUrl           = mapItem.mMapUrl;
		mDownloadedSize= (int)mapItem.mDownedSize;
		// getStatus turns the download item's status into a manager state constant.
		mState         = getStatus(mapItem.getStatus());
		mMapName       = mapItem.getFileName();
		
		if(cityItem != null)
		{
		   mMapLevel = cityItem.mMapLevel;
		   mCenter = cityItem.mMapCenter;
		}
	}
	
	/**
	 * LOADING maps to DOWNLOADING; PAUSE and WAIT both map to DOWNLOAD_PAUSE, so a waiting item
	 * reports as paused; NONE and any other value map to DOWNLOAD_FINISHED.
	 */
	private int getStatus( MapDownloadItem.DownLoadStatus status )
	{
		int ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED;
		
		switch(status)
		{
			case STATUS_LOADING:
				ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOADING;
				break;
			case STATUS_PAUSE:
				ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_PAUSE;
				break;
			case STATUS_WAIT:
				ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_PAUSE;
				break;
			case STATUS_NONE:
				ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED;
				break;	
			default:
				ourStatus = TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED;
			
		}
		
		return ourStatus;
	}
	
	/**
	 * 获取城市名
	 * @return City
	 */
	public String getCity()
	{
		return mCity;
	}

	/**
	 *  获取版本类型（FULL，INCREMENT）
	 * @return Type
	 */
	public int getType()
	{
		return mType;
	}
	
	/**
	 * 获取版本号
	 * @return Version
	 */
	public int getVersion()
	{
		return mVersion;
	}
	
	/**
	 * 获取地图文件大小，单位B 
	 * @return 
	 */
	public int getSize()
	{
		return mSize;
	}
	
	/**
	 * 获取地图中心位置
	 * @return GeoPoint
	 */
	public GeoPoint getCenter()
	{
		return mCenter;
	}
	
	/**
	 * 获取地图最大放大级别
	 * @return Level
	 */
	public int getMaxLevel()
	{
		// Fixed at 16 for every entry; the stored level is returned by getLevel instead.
		return 16;
	}
	
	/**
	 * 获取地图最小放大级别
	 * @return Level
	 */
	public int getMinLevel()
	{
		// Fixed at 1 for every entry.
		return 1;
	}
	
	/**
	 * 获取地图级别
	 * @return Level
	 */
	public int getLevel()
	{
		return mMapLevel;
	}
	
	/**
	 * 获取已下载的地图数据
	 * @return 
	 */
	public int getDownloadedSize()
	{
		return mDownloadedSize;
	}
	
	/**
	 * 获取地图状态
	 * @return state
	 */
	public int getState()
	{
		return mState;
	}
	
	String getUrl()
	{
		return mUrl;
	}
	
	String getMapName()
	{
		// Null for entries built from a city listing, since only the other two constructors set a
		// file name.
		return mMapName;
	}
	
	String getMapPath()
	{
		return mMapPath;
	}
}
