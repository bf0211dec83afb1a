/*
 * Catalogs map files already on disk. searchMapFiles lists mMapPath and tries each .map or .data
 * file first as a tile header (TileMapInfo), then as a vector header (VecMapInfo). It keeps one
 * MapInfo per city and type, the lookups search that list, and deleteMapInfo removes both the file
 * and its entry. setMapPath must come first, with a trailing separator, because file names are
 * appended to it directly.
 */
package com.fenvalio.maps.offline.DownLoaded;

import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 离线地图管理类(包括TDTIMap和TDTVMap)
 * 
 */
public class OfflineMap
{
	private ArrayList<MapInfo> mMapList = null;

	// 离线地图目录
	private String mMapPath;

	/**
	 * 地图展示类
	 */
	public OfflineMap()
	{
		// The field is always null at this point, so the list exists and getMapList never returns
		// null.
		if (mMapList == null)
		{
			mMapList = new ArrayList<MapInfo>();
		}
	}

	/**
	 * 设置离线地图存放目录
	 * 
	 * @param path
	 */
	public void setMapPath(String path)
	{
		mMapPath = path;
	}

	/**
	 * 获取离线地图存放目录
	 * 
	 * @return
	 */
	public String getMapPath()
	{
		return mMapPath;
	}

	/**
	 * get mapList
	 * 
	 * @return
	 */
	public ArrayList<MapInfo> getMapList()
	{
		return mMapList;
	}

	/**
	 * 查找地图文件（遍历离线地图目录中的.map和.data文件）
	 * 
	 * @return
	 */
	public int searchMapFiles()
	{
		// Without a path this returns 0 and leaves the previous list untouched, because clear is
		// not reached.
		if (mMapPath == null)
			return 0;

		// The list is rebuilt from scratch on each call.
		mMapList.clear();
		try
		{
			// 查找全部TDTIMap和TDTVMap
			List<String> list = UtilsFolder.getListFile(mMapPath, String.CASE_INSENSITIVE_ORDER);
			if (list != null)
			{
				for (String itString : list)
				{
					// The extension test is case-sensitive, so a file ending in ".MAP" is skipped.
					if (itString.endsWith(".map") || itString.endsWith(".data"))
					{
						addMapInfo(itString);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mMapList.size();

	}

	/**
	 * 查找地图信息
	 * 
	 * @param cityName
	 *            地图名
	 * @return
	 */
	public ArrayList<MapInfo> searchMap(String cityName)
	{
		// An empty name returns null rather than an empty list, and any other name is matched as a
		// substring.
		if (mMapList == null || cityName == null || cityName.length() == 0)
			return null;

		ArrayList<MapInfo> arrListFit = new ArrayList<MapInfo>();
		for (MapInfo info : mMapList)
		{
			if (info.mCityName.contains(cityName))
			{
				arrListFit.add(info);
			}
		}
		return arrListFit;
	}

	/**
	 * 查找地图信息
	 * 
	 * @param cityName
	 *            地图名
	 * @param mapType
	 *            地图类型
	 * @return 指定类型地图，或null
	 */
	public MapInfo searchMap(String cityName, int mapType)
	{
		if (mMapList == null || cityName == null || cityName.length() == 0)
			return null;

		for (MapInfo info : mMapList)
		{
			if (info.mCityName.equals(cityName) && info.mMapType == mapType)
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * 增加地图信息
	 * 
	 * @param filename
	 * @return true 增加成功，false 文件有问题、是其他类型或已存在同类地图
	 */
	private boolean addMapInfo(String filename)
	{
		MapInfo info = null;
		// 从TDTIMap
		TileMapInfo tileMapInfo = new TileMapInfo();
		// A file is treated as vector only when it fails as a tile file.
		if (tileMapInfo.parseFile(mMapPath + filename))
		{
			info = new MapInfo(tileMapInfo, filename);
		}
		else
		{
			// 从TDTVMap
			VecMapInfo vecMapInfo = new VecMapInfo();
			if (vecMapInfo.parseFile(mMapPath + filename))
			{
				info = new MapInfo(vecMapInfo, filename);
			}
		}

		// getMapInfo rejects a second map with the same city and type.
		if (info != null && getMapInfo(info.mCityName, info.mMapType) == null)
		{
			mMapList.add(info);
			return true;
		}
		return false;
	}

	/**
	 * 在mapInfo中查找地图信息
	 * 
	 * @param cityName
	 * @return
	 */
	public MapInfo getMapInfo(String cityName, int mapType)
	{
		// This matches searchMap(String, int) except that an empty name is searched rather than
		// rejected.
		if (mMapList == null || cityName == null)
			return null;

		for (MapInfo info : mMapList)
		{
			if (info.mCityName.equals(cityName) && info.mMapType == mapType)
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * 删除地图信息
	 * 
	 * @param mapInfo
	 * @return
	 */
	public boolean deleteMapInfo(MapInfo mapInfo)
	{
		String deleteFile = mMapPath + mapInfo.mFileName;
		File file = new File(deleteFile);
		// The entry is removed only after the file is actually deleted, so a failed delete keeps
		// both.
		if (file.delete())
		{
			if (mMapList != null)
			{
				mMapList.remove(mapInfo);
			}
			return true;
		}
		return false;
	}
}
