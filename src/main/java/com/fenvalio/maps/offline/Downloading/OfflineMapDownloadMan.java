package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.maps.offline.AllCitys.MapItem;

import java.util.ArrayList;

public class OfflineMapDownloadMan {
	public static final int MAX_DOWNLOAD_SIZE = 3;

	public interface MapDownloadListener {
		void onDownLoadStart(String city, int type, int kind);

		void onDownLoadStop(String city, int type, int kind);

		void onDownLoadData(String city, int type, int percent);

		void onDownLoadOver(String city, int type, int kind);
	}

	private final ArrayList<MapDownloadItem> mList = new ArrayList<MapDownloadItem>();
	private MapDownloadListener mListener;
	private String mMapPath, mDinfPath;

	public void setListener(MapDownloadListener l) { mListener = l; }
	public void setMapPath(String p) { mMapPath = p; }
	public void setDinfPath(String p) { mDinfPath = p; }
	public int searchMapFiles() { return mList.size(); }
	public ArrayList<MapDownloadItem> getMapList() { return mList; }
	public ArrayList<MapDownloadItem> searchMap(String city) { return new ArrayList<MapDownloadItem>(); }
	public MapDownloadItem searchMap(String city, int type) { return null; }
	public boolean deleteMap(MapDownloadItem item) { return false; }
	public int startDownLoad(String city, MapItem item) { return -1; }
	public int startDownLoad(MapDownloadItem item) { return -1; }
	public int stopDownLoad(MapDownloadItem item) { return -1; }
	public int stopAll() { return 0; }
	public void StopAllDownThread() { }
	public int getDownloadingCount() { return 0; }
}
