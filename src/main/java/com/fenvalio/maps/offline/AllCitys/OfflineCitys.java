/*
 * Keeps the catalog of cities with downloadable offline maps. setPath must run first: it fixes the
 * directory and seeds offline.xml from assets when the file is absent. searchAllCitys parses the
 * file on a worker thread and delivers the list to the listener on the thread that built mHandler.
 * It may then download a fresh copy through updateXMLFile, which reparses the file and calls back
 * again. mListener and mMapList are shared by these paths, each listener is cleared after its
 * first callback, and searchMap and searchCitys read mMapList, which stays null until a load
 * delivers a list.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 地图展示类
 * 
 */
public class OfflineCitys {

    /**
     * The file name is appended directly to mPath, so the path must end with a separator:
     * "/sdcard/maps/" gives "/sdcard/maps/offline.xml".
     */
    private static final String OFFLINE_FILE_NAME = "offline.xml";

    private String mPath = null;

    // 全部城市离线地图
    private ArrayList<ProvinceItem> mMapList = null;

    private OnGetMapsResult mListener = null;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so every
     * callback below runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 设置地图保存磁盘路径
     * 
     * @param path
     * @param context
     */
    public void setPath(String path, Context context) {
        mPath = path;

        String mapFile = mPath + OFFLINE_FILE_NAME;
        File file = new File(mapFile);

        if (!file.exists()) {
            UtilsFile.createFolder(mPath);
            // Copying the bundled file lets the first search parse something before any download
            // has run.
            UtilsAssetsFile.exportAssetFile(context, OFFLINE_FILE_NAME, mapFile, true);
        }
    }

    /**
     * 查找全部离线地图可用城市(开线程读取离线地图信息文件，读取完成再判断是否需要更新)
     * 
     * @param listener
     */
    public void searchAllCitys(OnGetMapsResult listener) {
        mListener = listener;

        Thread searchThread = new Thread() {
            public void run() {
                // loadXMLFile returns null for a missing, empty or unparsable file.
                final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);
                mHandler.post(new Runnable() {
                    public void run() {
                        // A null result skips this callback, which keeps the listener set for the
                        // callbacks that follow.
                        if (mListener != null && arrList != null) {
                            mMapList = arrList;
                            mListener.onGetResult(arrList, 0);
                            mListener = null;
                        }
                        
                        String filePath = mPath + OFFLINE_FILE_NAME;
                        // The refresh decision is left to UtilsURLToFile. When no refresh is
                        // needed and the listener is still set, it receives mMapList, which may be
                        // null.
                        if (!UtilsURLToFile.isNeedsUpdateFile(filePath, 30)) {
                            if (mListener != null) {
                                mListener.onGetResult(mMapList, 0);
                                mListener = null;
                            }
                        } else {
                            // Otherwise a download starts, and its completion reparses the file
                            // and notifies a listener that is still set.
                            updateXMLFile(filePath);
                        }
                    }
                });
            }
        };
        searchThread.start();
    }

    /**
     * 更新可下载的离线地图信息
     * 
     * @param listener
     */
    public void updateAllCitys(OnGetMapsResult listener) {
        // Unlike searchAllCitys, this downloads straight away without reading the local file
        // first.
        mListener = listener;
        String filePath = mPath + OFFLINE_FILE_NAME;
        updateXMLFile(filePath);
    }
    
    /**
     * 获取地图列表
     * @return
     */
    public ArrayList<ProvinceItem> getMapList() {
        return mMapList;
    }

    /**
     * 查找指定地图信息
     * 
     * @param cityName 城市名称(不含省,直辖市名称)
     * @param mapType  矢量2，影像1
     * @return
     */
    public MapItem searchMap(String cityName, int mapType) {
        // mMapList stays null until a search or update callback stores a list.
        if (mMapList == null || mMapList.size() == 0) {
            return null;
        }
        for (ProvinceItem proItem : mMapList) {
            if (proItem.mCityList == null) {
                continue;
            }
            for (CityItem cityItem : proItem.mCityList) {
                // Names must match exactly. The first matching city across provinces decides the
                // result, even when it lacks the requested type: in that case null is returned and
                // the search does not go on.
                if (!cityItem.mCityName.equals(cityName)) {
                    continue;
                }
                return cityItem.getItem(mapType);
            }
        }
        return null;
    }
    
    /**
     * 查找指定城市
     * 
     * @param cityName 城市名称(不含省,直辖市名称)
     * @return
     */
    public ArrayList<CityItem> searchCitys(String cityName) {
        if (mMapList == null || mMapList.size() == 0) {
            return null;
        }
        
        ArrayList<CityItem> result = new ArrayList<CityItem>();
        
        for (ProvinceItem proItem : mMapList) {
            if (proItem.mCityList == null) {
                continue;
            }
            for (CityItem cityItem : proItem.mCityList) {
                // This is a substring match, so an empty cityName matches every city. A name seen
                // again in a later province is kept only once, taking its first occurrence.
                if (cityItem.mCityName.contains(cityName) 
                		&& !isCityItemExist(result, cityItem.mCityName)) {
                    result.add(cityItem);
                }
            }
        }
        
        return result;
    }
    
	private boolean isCityItemExist(ArrayList<CityItem> result, String cityName) {
		int count = result.size();
		for (int i = 0; i < count; i++) {
			if (result.get(i).mCityName.equals(cityName)) {
				return true;
			}
		}
		return false;
	}
    
	private ArrayList<ProvinceItem> loadXMLFile(String path) {
		String filePath = path + OFFLINE_FILE_NAME;
		OfflineCitysParser parser = new OfflineCitysParser();
		ArrayList<ProvinceItem> arrList = parser.parserXML(filePath);
		// An empty list is folded into null, so callers see one failure value.
		if (arrList != null && arrList.size() > 0) {
			return arrList;
		}
		return null;
	}
    
	private void updateXMLFile(String filePath) {
		final UtilsURLToFile urlToFile = new UtilsURLToFile();
        UtilsURLToFile.DownLoadToFileinterface downLoadInterface = new UtilsURLToFile.DownLoadToFileinterface() {
            // The error code is not checked. The file is reparsed whatever the outcome, and a set
            // listener receives the result, which may be null.
            public void DownLoadOver(int error, String fileName) {
                Thread searchThread = new Thread() {
                    public void run() {
                        final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);
                        // Posting back keeps writes to mMapList and mListener on the handler's
                        // thread, as in searchAllCitys.
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mListener != null) {
                                    mMapList = arrList;
                                    mListener.onGetResult(arrList, 0);
                                    mListener = null;
                                }
                            }
                        });
                    }
                };
                searchThread.start();
            }
        };
		// The download overwrites the same offline.xml that loadXMLFile reads.
		String downLoadUrl = LoadServicesURL.getOfflineMapService();
		urlToFile.StartDownLoadThread(downLoadUrl, filePath, downLoadInterface);
    }
    
    /**
     * 查询地图回调接口
     * 
     */
    public interface OnGetMapsResult {
        public void onGetResult(ArrayList<ProvinceItem> result, int flag);
    }
}
