/*
 * Fronts three offline-map stores, the city catalog, the queue of downloads in progress and the
 * set of downloaded maps, and relays their events to app listeners. One shared instance comes from
 * sharesInstance. The download queue reports back through this object, which passes each event on
 * to the optional download listener and, when a map finishes, rescans the downloaded set first.
 * Update checks compare a downloaded map's version with the catalog's, and the update operations
 * delete the old map before queueing a new download.
 */
package com.fenvalio.maps.offline;

import android.content.Context;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.AllCitys.OfflineCitys;
import com.fenvalio.maps.offline.AllCitys.ProvinceItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.DownLoaded.OfflineMap;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.Downloading.OfflineMapDownloadMan;

import java.util.ArrayList;
import java.util.List;

/*
 * 离线地图管理类, 
 * 所管理的功能：
 *   1 管理离线地图的下载与删除
 *   2 获取离线地图城市搜索功能
 *   3 获取已下载的地图信息
 *   4 管理正在下载地图的信息  
 */
public class OfflineMapMan implements OfflineMapDownloadMan.MapDownloadListener
{
	// 离线地图下载管理器实例变量
	private static OfflineMapMan mOfflineMapMan = null;
	// 获取离线地图城市列表
	private OfflineCitys mAllCitys = null;
	// 管理正在下载的地图信息
	private OfflineMapDownloadMan mDownLoading = null;
	// 已下载离线地图
	private OfflineMap mDownLoaded = null;
	// 通知用户，存储卡加载，状态改变时的回调接口
	private OfflineNoticeListener mNoticeListener = null;
	// 下载地图状态更新接口
	private OfflineDownLoadListener mDownLoadListener = null;

	
	public static interface OfflineNoticeListener
	{
		/**
		 * noticeType 1:wifi断开,
		 * 			  2:wifi连接,
		 * 			  3:存储卡断开
		 * 			  4:存储卡加载     
		 */
		public void onOfflineNotice(int noticeType);
	}

	
	/*
	 * 下载地图状态更新接口回调, 用于通知系统地图状态改变
	 */
	public interface OfflineDownLoadListener
	{
		// 开始下载
		public void onDownLoadStart(String CityName, int MapType, int DownLoadType);	
		// 取消下载
		public void onDownLoadStop(String CityName, int MapType, int DownLoadType);	
		// 下载过程中的百分比
		public void onDownLoadData(String CityName, int MapType, int Persent);
		// 地图下载完成
		public void onDownLoadOver(String CityName, int MapType, int DownLoadType);	
		// 删除下载的地图
		public void onDownLoadDelete(String CityName, int MapType, int DownLoadType);
	}

	/**
	 * Registering itself as the queue's listener routes every start, stop, progress and finish
	 * event of the queue through the on* methods below.
	 */
	public OfflineMapMan()
	{
		mAllCitys = new OfflineCitys();
		mDownLoading = new OfflineMapDownloadMan();
		mDownLoaded = new OfflineMap();
		mDownLoading.setListener(this);

		mNoticeListener = null;
		mDownLoadListener = null;
	}

	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	static public OfflineMapMan sharesInstance()
	{
		if( mOfflineMapMan == null )
		{
			mOfflineMapMan = new OfflineMapMan();
		}
		return mOfflineMapMan;
	}
	
	
	
	/******************************************* 常用设置 *************************************************/


	/*
	 * 设置离线地图缓存文件路径
	 */
	public void setCachePath(String offlineFilesPath, Context context)
	{
		mAllCitys.setPath(offlineFilesPath, context);
	}

	
	/*
	 * 设置离线地图文件下载路径
	 */
	public void setMapPath(String mapPath)
	{
		// The queue and the downloaded set get the same folder; getMapPath reads it back from the
		// downloaded set.
		mDownLoading.setMapPath(mapPath);
		mDownLoaded.setMapPath(mapPath);
	}
	

	/*
	 * 获取离线地图下载路径
	 */
	public String getMapPath()
	{
		 return mDownLoaded.getMapPath();
	}

	
	/*
	 * 设置离线地图缓存文件路径
	 */
	public void setDinfPath(String dinfPath)
	{
		mDownLoading.setDinfPath(dinfPath);
	}
	

	/*
	 * 设置离线地图下载管理通知回调函数
	 */
	public void setNoticeListener(OfflineNoticeListener listener)
	{
		mNoticeListener = listener;
	}

	
	/*
	 * 设置下载更新通知
	 */
	public void setDownLoadListener(OfflineDownLoadListener listener)
	{
		mDownLoadListener = listener;
	}

	
	
	/******************************************* 下载地图状态变化回调 *************************************************/

	/*
	 * 下载更新回调通知：
	 * 1 开始下载
	 */
	@Override
	public void onDownLoadStart(String cityName, int mapType, int nDownLoadType)
	{	
		if( mDownLoadListener != null )
		{
			mDownLoadListener.onDownLoadStart(cityName, mapType, nDownLoadType);
		}
	}

	
	/*
	 * 下载更新回调通知：
	 * 1 停止下载
	 */
	@Override
	public void onDownLoadStop(String cityName, int mapType, int nDownLoadType)
	{	
		if( mDownLoadListener != null )
		{
			mDownLoadListener.onDownLoadStop(cityName, mapType, nDownLoadType);
		}
	}


	/*
	 * 下载更新回调通知
	 * 1 获取当前下载的数据百分比
	 */
	@Override
	public void onDownLoadData(String cityName, int mapType, int persent)
	{
		if( mDownLoadListener != null )
		{
			mDownLoadListener.onDownLoadData(cityName, mapType, persent);
		}
	}

	
	/*
	 * 下载更新回调通知：
	 * 1 下载完成
	 */
	@Override
	public void onDownLoadOver(String cityName, int mapType, int nDownLoadType)
	{
		// 1 更新已下载列表
		searchDownLoadedList();
		
		// 2 通知下载完成
		
		if( mDownLoadListener != null )
		{
			// The downloaded list has already been rescanned when this runs, so the listener is
			// told of the finish after the refresh.
			mDownLoadListener.onDownLoadOver(cityName, mapType, nDownLoadType);
		}	
	}

	
	/*
	 * 加载和断开可用存储设备 
	 */
	public void changeSdCardState(boolean isInstall)
	{
		// 1 更新已下载和下载中列表
		searchDownLoadingList();
		// Both lists are rescanned before the native refresh and the notice, so listeners are told
		// after the lists reflect the card change.
		searchDownLoadedList();

		// 2 刷新离线地图
		AndroidJni.RefreshOfflineMap();

		// 3 通知存储卡状态改变
		if( mNoticeListener != null )
		{
			// Mounting sends code 4 and removal sends code 3, matching the OfflineNoticeListener
			// codes.
			if( isInstall )
			{
				mNoticeListener.onOfflineNotice(4);
			} else
			{
				mNoticeListener.onOfflineNotice(3);
			}
		}
	}

	
	/*
	 * 加载和断开wifi设备 
	 */
	public void changeWifiState(boolean isConnect)
	{	
		// Wifi 连接状态回调
		if( mNoticeListener != null )
		{
			// A connect sends code 2 and a disconnect sends code 1.
			if( isConnect )
			{
				mNoticeListener.onOfflineNotice(2);
			} else
			{
				mNoticeListener.onOfflineNotice(1);
			}
		}
	}

	
	/******************************************* 获取城市信息 *************************************************/
	
	/*
	 * 获取离线地图城市列表
	 */
	public void searchCityList(OfflineCitys.OnGetMapsResult listener)
	{
		mAllCitys.searchAllCitys(listener);
	}

	
	/*
	 * 更新离线城市列表地图信息
	 */
	public void updateCityList(OfflineCitys.OnGetMapsResult listener)
	{
		mAllCitys.updateAllCitys(listener);
	}

	
	/*
	 * 获取离线地图城市列表
	 */
	public ArrayList<ProvinceItem> getCityList()
	{
		return mAllCitys.getMapList();
	}

	
	/*
	 * 根据关键字搜索城市
	 */
	public List<CityItem> searchCitysKey(String cityName)
	{
		return mAllCitys.searchCitys(cityName);
	}

	
	/*
	 * 根据城市名和地图类型搜索离线地图信息
	 */
	public MapItem searchCityMapItemKey(String cityName, int mapType)
	{
		return mAllCitys.searchMap(cityName, mapType);
	}
	
	
	
	/*
	 * 根据区县名搜索离线城市	
	 * 	
	 * 返回名称包含在传入字符串中的第一个城市结点
	 * 例如：
	 * 北京昌平区 返回北京
	 */	
	public CityItem searchDistrictKey(String districtName)
	{
		// An empty or null catalog returns null at once; otherwise provinces and their cities are
		// walked in list order, skipping provinces whose city list is null.
		ArrayList<ProvinceItem> districtList = getCityList();	
		if( districtList == null || districtList.size() == 0 )
			return null;
		
		//在所有的城市中搜索
		for( ProvinceItem provinceItem : districtList )
		{		
			// 开始搜索省份下的城市
			if( provinceItem.mCityList == null )
				continue;
				
			for( CityItem cityItem : provinceItem.mCityList )
			{
				if( districtName.contains(cityItem.mCityName) )
				{
					return cityItem;
				}
			}
		}
		return null;
	}
	
	
	
	/******************************************* 获取下载信息 *************************************************/
	
	/*
	 * 搜索正在下载地图文件信息
	 */
	public int searchDownLoadingList()
	{
		return mDownLoading.searchMapFiles();
	}

	
	/*
	 * 获取当前正在下载的地图信息
	 */
	public ArrayList<MapDownloadItem> getDownLoadingList()
	{
		return mDownLoading.getMapList();
	}

	
	/*
	 * 查询指定城市的正在下载任务
	 */
	public ArrayList<MapDownloadItem> searchDownLoadingList(String cityName)
	{
		return mDownLoading.searchMap(cityName);
	}

	
	/*
	 * 查询正在下载任务的状态
	 */
	public MapDownloadItem searchDownLoadingList(String cityName, int mapType)
	{
		return mDownLoading.searchMap(cityName, mapType);
	}

	
	/*
	 * 搜索已下载地图文件信息
	 */
	public int searchDownLoadedList()
	{
		return mDownLoaded.searchMapFiles();
	}
	
	
	/*
	 * 获取下载完成的信息
	 */
	public MapInfo searchDownLoadedList(String cityName, int mapType)
	{
		return mDownLoaded.searchMap(cityName, mapType);
	}

	
	/*
	 * 获取当前已下载到本地的地图
	 */
	public ArrayList<MapInfo> getDownLoadedList()
	{
		return mDownLoaded.getMapList();
	}

	
	/*
	 * 判断已下载地图信息是否需要跟新
	 */
	public boolean isUpdateStatus(MapInfo info)
	{
		// The checks run in this order: no catalog or no info means no update, a missing local
		// version always means an update, and a map missing from the catalog means no update.
		if( mAllCitys == null )
			return false;
		
		if(info == null)
			return false;
		
		if( info.mMapVersion == null )
		{
			return true;
		}
		
		MapItem item = mAllCitys.searchMap(info.mCityName, info.mMapType);
		if( item == null )
		{
			return false;
		}
		
		// Both versions are parsed as decimal integers: local "3" against catalog "5" gives 3 < 5,
		// so an update is due, while equal or higher local versions are not. A non-numeric version
		// makes parseInt throw NumberFormatException.
		if( Integer.parseInt(info.mMapVersion) < Integer.parseInt(item.mMapVersion) )
		{
			return true;
		}
	
		return false;
	}

	
	/*
	 * 获取需要更新的数量
	 */
	public int getUpdateSize()
	{
		int nSize = 0;
		if( mAllCitys == null )
			return nSize;
		
		// Counts the downloaded maps for which isUpdateStatus holds, so maps with no local version
		// count and maps missing from the catalog do not.
		for( MapInfo info : mDownLoaded.getMapList() )
		{
			if( isUpdateStatus(info) )
			{
				nSize++;
			}
		}
		return nSize;
	}
	
	
	/*
	 * 获取当前正在下载的地图状态，是否正在下载，正在下载多少，下载完成，下载失败
	 */
	public MapDownloadItem.DownLoadStatus getMapLoadingStatus(String cityName, MapItem item)
	{
		// Only the queue is consulted, so a map with no queue entry reports STATUS_NONE even when
		// it is already downloaded.
		MapDownloadItem mapItem = mDownLoading.searchMap(cityName, item.mMapType);
		if( mapItem != null )
		{
			return mapItem.getStatus();
		}
		return MapDownloadItem.DownLoadStatus.STATUS_NONE;
	}

	
	/*
	 * 获取下载完成的地图状态，是否需要更新，是否完成，或者还没有下载完成
	 */
	public int getMapLoadedStatus(String cityName, MapItem item)
	{
		MapInfo info;
		// Only the downloaded set is consulted: present and outdated gives STATUS_UPDATE, present
		// and current gives STATUS_EXIST, absent gives STATUS_NOTEXIST.
		info = mDownLoaded.getMapInfo(cityName, item.mMapType);
		if( info != null )
		{
			if( isUpdateStatus(info) == true )
			{
				return MapItem.STATUS_UPDATE;
			}
			return MapItem.STATUS_EXIST;
		}

		
		return MapItem.STATUS_NOTEXIST;
	}
	

	
	/******************************************* 操作地图信息 *************************************************/	
	
	/*
	 * 删除指定的地图 
	 */
	public boolean deleteMap(MapInfo mapInfo)
	{
		// The listener hears of the delete, with download type 0, whatever bRet holds; bRet is
		// only passed back to the caller.
		boolean bRet = mDownLoaded.deleteMapInfo(mapInfo);
		if( mDownLoadListener != null )
		{
			mDownLoadListener.onDownLoadDelete(mapInfo.mCityName, mapInfo.mMapType, 0);
		}
		return bRet;
	}

	
	/*
	 * 删除指定地图
	 */
	public boolean deleteMap(MapDownloadItem item)
	{
		// As with a downloaded map, the delete notice goes out with type 0 even when the queue
		// delete returns false.
		boolean bRet = mDownLoading.deleteMap(item);
		if( mDownLoadListener != null )
		{
			mDownLoadListener.onDownLoadDelete(item.mCityName, item.mMapType, 0);
		}
		return bRet;
	}

	
	/*
	 * 更新已下载的地图
	 */
	public boolean updateMap(MapInfo mapInfo)
	{
		// The old map is deleted, and its notice sent, before the catalog lookup and the new
		// download, so both happen even if the download then fails to start; the result is true
		// only when startDownLoad returns 0.
		deleteMap(mapInfo);
		MapItem item = mAllCitys.searchMap(mapInfo.mCityName, mapInfo.mMapType);
		int nRet = mDownLoading.startDownLoad(mapInfo.mCityName, item);
		if( nRet == 0 )
		{
			return true;
		}
		return false;
	}

	
	/*
	 * 更新未下载的地图
	 */
	public boolean updateMap(String cityName, MapItem item)
	{
		// mapInfo is null when nothing is downloaded yet; then there is nothing to delete.
		MapInfo mapInfo = mDownLoaded.getMapInfo(cityName, item.mMapType);
		if( mapInfo != null )
			deleteMap(mapInfo);
		int nRet = mDownLoading.startDownLoad(cityName, item);
		if( nRet == 0 )
		{
			return true;
		}
		return false;
	}

	
	/*
	 * 更新所有存在地图
	 */
	public void updateAllMap()
	{
		ArrayList<MapInfo> infoList = mDownLoaded.getMapList();
		if( infoList == null || infoList.size() == 0 )
		{
			return;
		}

		for( int i = 0; i < infoList.size(); i++ )
		{
			MapInfo mapInfo = infoList.get(i);
			// Each outdated map is deleted and then queued again from its current catalog entry;
			// the start results are not checked.
			if( isUpdateStatus(mapInfo) == true )
			{
				deleteMap(mapInfo);
				// Stepping i back makes the next pass look at the same index again, where the
				// following entry sits if the delete shrank this list.
				i--;

				MapItem item = mAllCitys.searchMap(mapInfo.mCityName, mapInfo.mMapType);
				mDownLoading.startDownLoad(mapInfo.mCityName, item);
			}
		}
	}

	
	/*
	 * 下载指定地图
	 */
	public boolean downLoadMap(String cityName, MapItem itemInfo)
	{
		// Only a return of 0 counts as success; any other code becomes false.
		int nRet = mDownLoading.startDownLoad(cityName, itemInfo);
		if( nRet == 0 )
		{
			return true;
		}
		return false;
	}

	
	/*
	 * 暂停下载指定地图
	 */
	public boolean pauseDownLoadMap(MapDownloadItem item)
	{
		int nRet = mDownLoading.stopDownLoad(item);
		if( nRet == 0 )
		{
			return true;
		}
		return false;
	}
	
	
	/*
	 * 暂停下载所有地图
	 */
	public boolean pauseAllDownLoadMap()
	{
		int nRet = mDownLoading.stopAll();
		// True only when stopAll returns more than 0.
		return nRet>0?true:false;
	}	
	

	/*
	 * 恢复下载当前停止下载的地图
	 */
	public boolean restoreDownLoadMap(MapDownloadItem item)
	{
		// Resumes from the existing queue item instead of a catalog MapItem; only a return of 0
		// counts as success.
		int nRet = mDownLoading.startDownLoad(item);
		if( nRet == 0 )
		{
			return true;
		}
		return false;
	}
	
		
	/*
	 * 停止地图线程
	 */
	public void stopAllThread()
	{
		mDownLoading.StopAllDownThread();
	}
	
	
	// 下载队列中当前正在下载的任务数
	public static int getDownloadingCount()
	{
		// Returns 0 without creating the shared instance when none exists yet.
		if( mOfflineMapMan == null )
			return 0;
		
		return mOfflineMapMan.mDownLoading.getDownloadingCount();
	}

	
	// 下载队列中最多正在下载的任务数
	public static int getMaxDownLoadingCount()
	{		
		return OfflineMapDownloadMan.MAX_DOWNLOAD_SIZE;
	}
}
