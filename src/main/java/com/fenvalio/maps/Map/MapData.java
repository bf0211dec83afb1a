/*
 * Builds the on-device folders for the map engine and fills them from app assets. The constructor
 * runs the steps in order. SetMapPath sets mAppPath and mMapCachePath, setSDCardPath sets the
 * static map and download folders, the offline manager scans downloads, and then style and sound
 * assets are copied. Style extraction writes under mAppPath and mMapCachePath, so it must run
 * after SetMapPath. The paths are handed to the OfflineMapMan singleton.
 */
package com.fenvalio.maps.Map;

import android.content.Context;
import android.util.Log;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.OfflineMapMan;

public class MapData {

	public String 		mAppPath;
	public String 		mCachePath;   //缓存路径
	public String       mMapCachePath; //离线缓存路径，可以转移
	public String		mStaticMapPath; //离线底图的路径
	private static final String MAPSTYLE_VER = "Ver2.3";
	private static final String MAPLAYER_XML_FILE = "maplayer.xml";
	
	public MapData(Context context) {
		// Screen density selects which style asset set is extracted.
		float fDens = DeviceInfo.getResDensity(context);
		SetMapPath(context, UtilsFolder.getSDCardPath(context), UtilsFolder.getCachePath(context));
		setSDCardPath(UtilsFolder.getExernalSDCardPath());
		OfflineMapMan.sharesInstance().searchDownLoadedList();
		ExtractStyleToSd(context, fDens);
		
		//sound 
		String SoundPath = mAppPath + "Sound/";
		UtilsFile.createFolder(SoundPath);
		// Passes false as the overwrite flag, whereas style extraction passes true only when the
		// stored version changes.
		UtilsAssetsFile.exportAssetFolder(context, "Sound", SoundPath, false);
	}
	
	private void SetMapPath(Context context, String ldbPath, String cachePath) {
		
		//程序运行文件目录
		mAppPath = ldbPath  + "/tianditu/TdtMap/";
		UtilsFile.createFolder(mAppPath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mAppPath = " + mAppPath);
		
		//地图缓存目录
		mMapCachePath = mAppPath + "Map/";
		UtilsFile.createFolder(mMapCachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mMapCachePath = " + mMapCachePath);
		
		//离线地图缓存目录
		mCachePath = cachePath;
		UtilsFile.createFolder(mCachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mCachePath = " + mCachePath);
		OfflineMapMan.sharesInstance().setCachePath(mCachePath, context);
	}

	/**
	 * A null path sets mStaticMapPath to empty and leaves the download path empty. Both values are
	 * still passed to the offline manager.
	 */
	public void setSDCardPath(String ldbPath) {
		String dinfPath = "";
		if(ldbPath!=null){
			   mStaticMapPath = ldbPath + "/tianditu/staticMap/";
				UtilsFile.createFolder(mStaticMapPath);
				Log.i("TDT-SDK", "VecMapView InitMapEngine mStaticMapPath = " + mStaticMapPath);
				
				//离线地图下载目录
				 dinfPath = ldbPath + "/tianditu/download/";
				UtilsFile.createFolder(dinfPath);
				Log.i("TDT-SDK", "VecMapView InitMapEngine dinfPath = " + dinfPath);
		}else {
			    mStaticMapPath = "";
		}
			    OfflineMapMan.sharesInstance().setMapPath(mStaticMapPath);
		        OfflineMapMan.sharesInstance().setDinfPath(dinfPath);
		
	}
	/**
	 * 设置地图缓存路径
	 * */
	public boolean setMapCachePath(String mapCachePath) {
		// Rejects null or empty input with false and keeps the previous path.
		if(mapCachePath == null || mapCachePath.length() == 0)
			return false;
		
		UtilsFile.createFolder(mapCachePath);
		mMapCachePath = new String(mapCachePath);
		// Adds a trailing separator: "/data/cache" becomes "/data/cache/", and "/data/cache/"
		// stays as it is. The folder was created from the path as given.
		if (!mapCachePath.endsWith("/") && !mapCachePath.endsWith("\\")) {
			mMapCachePath += "/";
		}
		return true;
	}
	
	public String getMapCachePath() {
		return mMapCachePath;
	}
	
	/**
	 * 样式文件拷贝
	 * */
	private void ExtractStyleToSd(Context context, float fDens) {
		// Style
		String szSubPath = "Stylel";
		// Thresholds are 3, 2 and 1.5, so a density of 2.75 gives Styleh and 1.0 gives Stylel.
		// Every branch overwrites the initial value.
		if (fDens >= 3) {
			szSubPath = "Stylehh";
		} else if (fDens >= 2){
			szSubPath = "Styleh";
		} else if (fDens >= 1.5f) {
			szSubPath = "Stylem";
		} else {
			szSubPath = "Stylel";
		}
		
		String szStylePath = mAppPath + "MapStyle/";		
		String szVerFile = szStylePath + "style.ver";
		String szLastVer = UtilsFile.readFile(szVerFile);
		// The stamp joins the style version and the density folder, for example "Ver2.3-Styleh". A
		// change of density tier therefore also triggers re-extraction.
		String szMapStyleVer = MAPSTYLE_VER + "-" + szSubPath;
		
		Log.i("TDT-SDK", "VecMapView StyleVer = " + szMapStyleVer);
		boolean bOverWrite = false;
		// A missing or different stamp clears the style folder, writes the new stamp and turns
		// overwrite on. A matching stamp exports with overwrite off.
		if (null == szLastVer || !szLastVer.equals(szMapStyleVer)) {
			Log.i("TDT-SDK", "VecMapView Last StyleVer = " + szLastVer);
			bOverWrite = true;
			UtilsFile.deleteFiles(szStylePath);
			UtilsFile.writeToFile(szVerFile, szMapStyleVer);
		}
		
		UtilsAssetsFile.exportAssetFolder(context, szSubPath, szStylePath, bOverWrite);
		
		//maplayer.xml
		UtilsAssetsFile.exportAssetFile(context, MAPLAYER_XML_FILE, mMapCachePath + MAPLAYER_XML_FILE, bOverWrite);
	}
}
