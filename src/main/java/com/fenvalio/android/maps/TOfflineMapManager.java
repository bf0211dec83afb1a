/*
 * Wraps an OfflineMapMan to manage offline map packages: choosing the storage folder, fetching the
 * province and city catalog, and starting, pausing, resuming, updating and deleting downloads.
 * Catalog results arrive asynchronously through mGetCitysListener. It turns each ProvinceItem into
 * a MapAdminSet, caches the sets in mAllMaps and passes them to the OnGetMapsResult given to the
 * constructor. Download events reach the caller through an adapter that setOnDownLoadListener
 * installs. Local queries combine the downloaded or downloading lists with catalog lookups by city
 * name and map type to build TOfflineMapInfo objects.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.os.Environment;

import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.AllCitys.OfflineCitys;
import com.fenvalio.maps.offline.AllCitys.ProvinceItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.OfflineMapMan;

import java.util.ArrayList;

public class TOfflineMapManager
{
	private Context mContext;
	
	// 当前地图数据包路径，不包含文件名（地图数据设置的路径）
	private String mPath = Environment.getExternalStorageDirectory().getPath() + "/tianditu/staticmap/";
	
	/**
	 * Created in the constructor before setMapPath runs, because setMapPath and every query method
	 * call into it.
	 */
	private OfflineMapMan mOfflineMapMan = null;
	/**
	 * Holds the last catalog delivered by mGetCitysListener; each result replaces it, and a null
	 * result list sets it to null.
	 */
	private ArrayList<MapAdminSet> mAllMaps = null;

	/**
	 * Set once in the constructor and may be null, in which case catalog results are cached but
	 * not reported.
	 */
	private OnGetMapsResult  mReslutListener= null;
	/**
	 * Read at each download event, so replacing it through setOnDownLoadListener affects later
	 * events.
	 */
	private OnDownLoadResult mDownLoadListener = null;
	
	// 离线通知监听器
	private OfflineMapMan.OfflineNoticeListener mNoticeListener = new OfflineMapMan.OfflineNoticeListener() {
		@Override
		public void onOfflineNotice(int type) 
		{
			if(mReslutListener == null)
				return;
			
			if(type == 2
			|| type == 3)
				return;
		}
	};
	// 获取地市列表监听器 
	private OfflineCitys.OnGetMapsResult mGetCitysListener = new OfflineCitys.OnGetMapsResult()
	{
		@Override
		public void onGetResult(ArrayList<ProvinceItem> mapList, int errorcode)
		{
			// Passes the provider's error code through TErrorCode before it reaches the caller;
			// download events use the same mapping.
			errorcode = TErrorCode.getErrorCode(errorcode);
			if(mapList != null)
			{
				// A fresh list is filled and then assigned, so mAllMaps never holds a half-built
				// list; three ProvinceItems yield three MapAdminSets in the same order.
				ArrayList<MapAdminSet> list = new ArrayList<MapAdminSet>();
				for(ProvinceItem item : mapList)
				{
					list.add(new MapAdminSet(item));
				}
				mAllMaps = list;
			}
			else
			{
				mAllMaps = null;
			}
			
			// Called both on success and on a null list, so callers get null with the mapped error
			// code when no catalog came back.
			if(mReslutListener != null)
				mReslutListener.onGetResult(mAllMaps, errorcode);
		}
	};
	
	/**
	 * 构造函数
	 * @param context    当前应用上下文   
	 * @param listener   数据城市列表获取结果监听器   
	 */
	public TOfflineMapManager(Context context, OnGetMapsResult listener)
	{
		mOfflineMapMan = new OfflineMapMan();
		mOfflineMapMan.setNoticeListener(mNoticeListener);
		mContext = context;
		mReslutListener = listener;
		
		// Applies the default folder, which also configures OfflineMapMan and runs a first scan of
		// local packages.
		setMapPath(mPath);
	}
	
	/**
	 * 设置离线地图文件路径
	 * @param path			离线地图路径 （不包含文件名称）
	 * @return true 设置成功
	 */
	public boolean setMapPath(String path)
	{
		// One folder serves as the cache, map and dinf path; no file name is appended.
		mPath = path;
		mOfflineMapMan.setCachePath(path, mContext);
		mOfflineMapMan.setMapPath(mPath);
		mOfflineMapMan.setDinfPath(mPath);
		
		// Rescans so the in-progress and completed lists match the new folder; the method returns
		// true whatever the scan finds.
		scan();
		
		return true;
	}
	
	/**
	 * 设置离线地图下载监听器
	 * @param listener 离线地图下载监听器
	 */
	public void setOnDownLoadListener(OnDownLoadResult listener)
	{
		mDownLoadListener = listener;
		// Each call installs a new adapter; passing null still installs one, and the null checks
		// then drop every event.
		OfflineMapMan.OfflineDownLoadListener down_listener = new OfflineMapMan.OfflineDownLoadListener()
		{
			@Override
			public void onDownLoadStart(String cname, int type, int errorCode) 
			{
				errorCode = TErrorCode.getErrorCode(errorCode);
				if(mDownLoadListener != null)
					mDownLoadListener.onDownLoadStart(cname, type, errorCode);
			}
			@Override
			public void onDownLoadStop(String cname, int type, int errorCode) 
			{
				errorCode = TErrorCode.getErrorCode(errorCode);
				if(mDownLoadListener != null)
					mDownLoadListener.onDownLoadStop(cname, type, errorCode);
			}
			@Override
			public void onDownLoadData(String cname, int type, int percent)
			{
				// Progress is forwarded unchanged; only events that carry an error code go through
				// TErrorCode.
				if(mDownLoadListener != null)
					mDownLoadListener.onDownLoadData(cname, type, percent);
			}
			@Override
			public void onDownLoadOver(String cname, int type, int errorCode)
			{
				errorCode = TErrorCode.getErrorCode(errorCode);
				if(mDownLoadListener != null)
					mDownLoadListener.onDownLoadOver(cname, type, errorCode);
			}
			@Override
			public void onDownLoadDelete(String cname, int type, int errorCode)
			{
				errorCode = TErrorCode.getErrorCode(errorCode);
				if(mDownLoadListener != null)
					mDownLoadListener.onDownLoadDelete(cname, type, errorCode);
			}
		};
		
		mOfflineMapMan.setDownLoadListener(down_listener);
	}

	/**
	 * 扫描本地地图信息
	 */
	public int scan()
	{
		// Returns the sum of the int results of searching the in-progress list and the completed
		// list.
		return mOfflineMapMan.searchDownLoadingList() + mOfflineMapMan.searchDownLoadedList(); 
	}
	/**
	 * 获取当前地图路径
	 */
	public String getMapPath()
	{
		return mPath;
	}
	
	/**
	 * 获取地图信息, 获取结果通过接口OnGetMapsResult返回
	 */
	public void getMapList()
	{
		// Both this and refreshMapList deliver through mGetCitysListener, so the result reaches
		// the constructor's OnGetMapsResult, not a return value.
		mOfflineMapMan.searchCityList(mGetCitysListener);
	}
	/**
	 * 更新地图信息, 获取结果通过接口OnGetMapsResult返回
	 */
	public void refreshMapList()
	{
		mOfflineMapMan.updateCityList(mGetCitysListener);
	}
	
	/**
	 * 获取本地地图，返回本地所有已下载的地图信息
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps()
	{
		return searchLocalMaps(null);
	}
	/**
	 * 获取本地地图，返回本地已下载的地图信息
	 * @param   key 过滤关键字，城市名称
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps(String key)
	{
		// Returns null, not an empty list, when no folder is set or the downloaded list is
		// unavailable; an empty list means nothing matched.
		if(mPath == null || mPath.length() == 0) 
			return null;
		
		ArrayList<MapInfo> list = mOfflineMapMan.getDownLoadedList();
		if(list == null)
			return null;
		
		ArrayList<TOfflineMapInfo> result = new ArrayList<TOfflineMapInfo>();
		for(MapInfo map: list)
		{
			// A null or empty key keeps every map; otherwise this is a case-sensitive substring
			// test, so key "ab" keeps a city named "xaby" but not one named "xAby".
			if(key  == null || key.length() == 0 || map.mCityName.contains(key))
			{
				result.add(mapInfo2TOfflineMapInfo(map));
			}
		}
		return result;
	}
	
	/**
	 * 获取需要更新的地图信息
	 */
	public ArrayList<TOfflineMapInfo> getAllUpdateMaps()
	{
		if(mPath == null || mPath.length() == 0) 
			return null;
		
		ArrayList<MapInfo> list = mOfflineMapMan.getDownLoadedList();
		if(list == null)
			return null;
		
		ArrayList<TOfflineMapInfo> result = new ArrayList<TOfflineMapInfo>();
		for(MapInfo map : list)
		{
			// Skips maps with no catalog city or no catalog entry for their type, since there is
			// no version to compare against.
			CityItem city = mOfflineMapMan.searchDistrictKey(map.mCityName);
			if(city == null)
				continue;
			MapItem item = city.getItem(map.mMapType);
			// Versions are compared as strings: local "v1" against catalog "v2" gives a negative
			// result, so it is listed; equal or greater local versions are skipped.
			if(item == null || map.mMapVersion.compareTo(item.mMapVersion) >= 0)
				continue;
			
			result.add(mapInfo2TOfflineMapInfo(map));
		}
		return result;
	}
	
	/**
	 * 删除地图
	 * @param   cityname 地图城市名称
	 * @param   maptype  地图类型
	 */
	public void deleteMap(String cityname, int maptype)
	{
		// Completed maps are checked first; a match there is deleted and the in-progress list is
		// not consulted.
		MapInfo map = mOfflineMapMan.searchDownLoadedList(cityname, maptype);
		if(map != null)
		{
			mOfflineMapMan.deleteMap(map);
			return;
		}
		// 如果不属于已经下载的地图，则可能属于正在下载或暂停的地图
		MapDownloadItem item = mOfflineMapMan.searchDownLoadingList(cityname, maptype);
		if(item != null)
		{
			// An active transfer is paused before removal; an item with any other status is
			// deleted directly.
			if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING)
			{
				mOfflineMapMan.pauseDownLoadMap(item);
			}
			mOfflineMapMan.deleteMap(item);
		}
	}
	
	/**
	 * 下载地图
	 * @param cityname 下载地图名称
	 * @param maptype  下载地图类型
	 * @return true 正在下载、开始下载或更新，false 无法下载
	 */
	public boolean startDownload(String cityname, int maptype)
	{
		// Order matters: in-progress items first, then completed maps, then the catalog, so a name
		// and type act only on the first list that holds them.
		MapDownloadItem item = mOfflineMapMan.searchDownLoadingList(cityname, maptype);
		if(item != null)
		{
			// An item already transferring returns true with no further call; any other status is
			// resumed and its result returned.
			if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING)
			{
				return true;
			}
			return mOfflineMapMan.restoreDownLoadMap(item);
		}
		
		MapInfo map = mOfflineMapMan.searchDownLoadedList(cityname, maptype);
		if(map != null)
		{
			MapItem iteminfo = mOfflineMapMan.searchCityMapItemKey(cityname, maptype);
			// Updates only when the catalog version compares greater; a current map, or one
			// missing from the catalog, returns false.
			if(iteminfo != null && (map.mMapVersion.compareTo(iteminfo.mMapVersion) < 0))
			{ // 当前地图可以更新
				return mOfflineMapMan.updateMap(map);
			}
			return false;
		}
		
		// Not found locally, so a fresh download starts only if the catalog has this city and map
		// type.
		CityItem city = mOfflineMapMan.searchDistrictKey(cityname);
		if(city != null)
		{
			MapItem mapinfo = city.getItem(maptype);
			if(mapinfo != null)
			{
				return mOfflineMapMan.downLoadMap(cityname, mapinfo);
			}
		}
		return false;
	}
	
	/**
	 * 暂停所有下载
	 */
	public void pauseDownload()
	{
		mOfflineMapMan.stopAllThread();
	}
	
	/**
	 * 暂停指定地图的下载
	 * @param   cityname 地图城市名称
	 * @param   maptype  地图类型
	 */
	public void pauseDownload(String cityname, int maptype)
	{
		// Does nothing when the name and type are not in the in-progress list.
		MapDownloadItem item = mOfflineMapMan.searchDownLoadingList(cityname, maptype);
		if(item != null)
		{
			mOfflineMapMan.pauseDownLoadMap(item);
		}
	} 
	
	/**
	 * 获取下载或者已下载的地图信息
	 */
	public TOfflineMapInfo getDownloadInfo(String cityname, int maptype)
	{
		// Null or empty names return null without a lookup; a map found in both lists is reported
		// from the completed list.
		if(cityname == null || cityname.length() == 0) return null;
		
		MapInfo map = mOfflineMapMan.searchDownLoadedList(cityname, maptype);
		if(map != null)
		{
			return mapInfo2TOfflineMapInfo(map);
		}
		MapDownloadItem item = mOfflineMapMan.searchDownLoadingList(cityname, maptype);
		if(item != null)
		{
			return mapDownloadItem2TOfflineMapInfo(item);
		}
		return null;
	}
	
	/**
	 * 获取正在下载的地图列表
	 */
	public ArrayList<TOfflineMapInfo> getDownLoadingMaps()
	{
		ArrayList<MapDownloadItem> list = mOfflineMapMan.getDownLoadingList();
		if(list == null)
			return null;
		
		ArrayList<TOfflineMapInfo> result = new ArrayList<TOfflineMapInfo>();
		for(MapDownloadItem item : list)
		{
			// This and getPausedMaps split the same list on STATUS_LOADING, so together they
			// return each in-progress item once; any status other than loading counts as paused.
			if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING)
			{
				result.add(mapDownloadItem2TOfflineMapInfo(item));
			}
		}
		return result;
	}
	
	/**
	 * 获取暂停的地图列表
	 */
	public ArrayList<TOfflineMapInfo> getPausedMaps()
	{
		ArrayList<MapDownloadItem> list = mOfflineMapMan.getDownLoadingList();
		if(list == null)
			return null;
		
		ArrayList<TOfflineMapInfo> result = new ArrayList<TOfflineMapInfo>();
		for(MapDownloadItem item : list)
		{
			if(item.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_LOADING)
			{
				result.add(mapDownloadItem2TOfflineMapInfo(item));
			}
		}
		return result;
	}
	
	private TOfflineMapInfo mapDownloadItem2TOfflineMapInfo(MapDownloadItem item)
	{
		CityItem city = mOfflineMapMan.searchDistrictKey(item.mCityName);
		MapItem map = null;
		if(city != null)
			map = city.getItem(item.mMapType);
		// If either catalog lookup fails, both are passed as null rather than a half-filled pair.
		if(city == null || map == null)
		{
			return new TOfflineMapInfo(item, null, null);
		}
		return new TOfflineMapInfo(item, city, map);
	}
	
	private TOfflineMapInfo mapInfo2TOfflineMapInfo(MapInfo item)
	{
		CityItem city = mOfflineMapMan.searchDistrictKey(item.mCityName);
		MapItem map = null;
		if(city != null)
			map = city.getItem(item.mMapType);
		if(city == null || map == null)
		{
			// Same as the download variant, but mPath is also passed along with the catalog
			// entries.
			return new TOfflineMapInfo(item, null, null, mPath);
		}
		return new TOfflineMapInfo(item, city, map, mPath);
	}
	
	
	/**
	 * 下载状态：未定义
	 */
	public static final int OFFLINEMAP_DOWNLOAD_UNDEFINE = 0;
	/**
	 * 下载状态：正在下载
	 */
	public static final int OFFLINEMAP_DOWNLOADING = 1;
	/**
	 * 下载状态：下载暂停
	 */
	public static final int OFFLINEMAP_DOWNLOAD_PAUSE = 2;
	/**
	 * 下载状态：下载完成
	 */
	public static final int OFFLINEMAP_DOWNLOAD_FINISHED = 3;
	/**
	 * 下载状态：等待下载
	 */
	public static final int OFFLINEMAP_DOWNLOAD_WAITING = 4;
	

	
	/**
	 * 多级行政区域信息包装类
	 */
	public static class MapAdminSet
	{
		public static final int MAP_SET_TYPE_HOTCITYS  = 0; //  热门城市
		public static final int MAP_SET_TYPE_PROVINCE  = 1; //  省份
		
		private int mType = MAP_SET_TYPE_PROVINCE;
		private ArrayList<City> mCitys = null;
		private String mName = null;
		
		MapAdminSet() 
		{
			mCitys = new ArrayList<City>();
		}
		/**
		 * Copies the province name and wraps each CityItem from its city list as a City, keeping
		 * their order.
		 */
		MapAdminSet(ProvinceItem map) 
		{
			mName = map.mProvinceName;
			mCitys = new ArrayList<City>();
			for (CityItem cityitem : map.mCityList) 
			{
				mCitys.add(new City(cityitem));
			}
		}
		
		public ArrayList<City> getCitys()
		{
			return mCitys;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public int getType()
		{
			return mType;
		}
	}
	
	/**
	 * 城市地图集合
	 */
	public static class City
	{
		private ArrayList<TOfflineMapInfo> mMaps = null;
		private String mName = null;
		private GeoPoint   mCenter = null;
		private int mLevel= 0;
		
		City(){mMaps = new ArrayList<TOfflineMapInfo>();}
		City(CityItem item)
		{
			mName = item.mCityName;
			mCenter = item.mMapCenter;
			mLevel = item.mMapLevel;
			
			mMaps = new ArrayList<TOfflineMapInfo>();

			// Map type 2 is added before type 1, so getMaps lists them in that order; types
			// missing from the catalog are skipped, which can leave the list empty.
			MapItem map = item.getItem(2);
			if(map != null)
			{
				mMaps.add(new TOfflineMapInfo(item, map));
			}
			map = item.getItem(1);
			if(map != null)
			{
				mMaps.add(new TOfflineMapInfo(item, map));
			}
		}
		
		/**
		 * 获取当前城市所有地图
		 * @return 地图列表
		 */
		public ArrayList<TOfflineMapInfo> getMaps()
		{
			return mMaps;
		}
		/**
		 * 获取城市名称
		 * @return 城市名称
		 */
		public String getName() 
		{
			return mName;
		}
		/**
		 * 获取城市中心点
		 * @return 城市坐标点
		 */
		public GeoPoint getCenter() 
		{
			return mCenter;
		}
		
		/**
		 * 获取城市级别
		 * @return 城市级别
		 */
		public int getLevel() 
		{
			return mLevel;
		}
	}

	/**
	 * 离线地图获取结果回调监听器
	 *
	 *<p>@see void getMapList()</p>
	 *<p>@see void refreshMapList()</p>
	 */
	public interface OnGetMapsResult 
	{
		/**
		 * 结果回调函数
		 * @param mapList  结果
		 * @param erroCode 错误码
		 */
		public void onGetResult(ArrayList<MapAdminSet> mapList, int erroCode);
	}
	
	/**
	 * 离线地图下载过程监听器
	 *
	 *<p>@see void setOnDownLoadListener(OnDownLoadResult listener)</p>
	 */
	
	public interface OnDownLoadResult 
	{
		/**
		 * 地图下载开始
		 * @param cname     城市名称
		 * @param type      地图类型
		 * @param errorCode 错误码
		 */
		public void onDownLoadStart(String cname, int type, int errorCode);
		/**
		 * 地图暂停下载
		 * @param cname 城市名称
		 * @param type  地图类型
		 * @param errorCode 错误码
		 */
		public void onDownLoadStop(String cname, int type, int errorCode);
		/**
		 * 下载过程中更新数据
		 * @param cname 城市名称
		 * @param type  地图类型
		 * @param percent 下载百分比
		 */
		public void onDownLoadData(String cname, int type, int percent);
		/**
		 * 下载完成或者下载错误
		 * @param cname     城市名字
		 * @param type      地图类型
		 * @param errorCode 错误码
		 */
		public void onDownLoadOver(String cname, int type, int errorCode);
		
		/**
		 * 删除地图的监听函数
		 * @param cityname  城市名称
		 * @param type      地图类型
		 * @param errorCode 错误码
		 */
		public void onDownLoadDelete(String cityname, int type, int errorCode);
	}
}
