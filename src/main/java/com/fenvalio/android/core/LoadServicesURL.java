/*
 * Keeps one process-wide table of service URLs and an API key for the map client. initLoadServices
 * must run first: it fills the table with built-in defaults, makes sure a JSON copy exists under
 * the save path (exporting it from assets if absent), overrides the defaults with the file's
 * values, then may start a background download of a fresh copy. The getters read the table and
 * return null before initialization, while the tile, driving and search getters return fixed
 * strings that ignore the table.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.util.Log;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadServicesURL {
	public final static String JSON_FILE_NAME = "mobileServicesURL.json";

	private final static String TAG = "LoadServicesURL";
	private final static String JSON_KEY_URL = "jsonURL";
	private final static String JSON_KEY_VECTOR = "vecMapService";
	private final static String JSON_KEY_TILE = "tileService";
	private final static String JSON_KEY_TILE_ORIGIN = "tileServiceOrigin";
	private final static String JSON_KEY_NOTICE = "noticeService";
	private final static String JSON_KEY_LAYER = "layerService";
	private final static String JSON_KEY_OFFLINEMAP = "offlinemapService";
	private final static String JSON_KEY_CATEGORY = "categoryService";
	private final static String JSON_KEY_UPDATE = "updateService";
	private final static String JSON_KEY_FEEDBACK = "feedbackService";
	private final static String JSON_KEY_UPLOAD = "uploadService";
	private final static String JSON_KEY_SEARCH = "searchService";
	private final static String JSON_KEY_DRIVING = "drivingService";
	private final static String JSON_KEY_WEATHERCITY = "weathercityService";
	/**
	 * Replaced on every initLoadServices call, even when the URL table is already loaded;
	 * getKeyPara formats it as a tk query parameter.
	 */
	private static String API_KEY = "";
	
	/**
	 * Null until the first initLoadServices call; once created it is never cleared, so later calls
	 * skip loading entirely.
	 */
	private static HashMap<String, String> mURLs = null;

	/**
	 * Yields tk= followed by the key, or an empty string when the key has length zero.
	 */
	public static String getKeyPara() {
		if (LoadServicesURL.API_KEY.length() == 0) {
			return "";
		}
		return String.format("tk=%s", LoadServicesURL.API_KEY);
	}

	public static String getKey() {
		return API_KEY;
	}

	public static boolean initLoadServices(Context context, String fileSavePath,String API_KEY) {

		// Runs before the early return, so every call refreshes the NetworkManager context and the
		// key.
		NetworkManager.setContext(context);
		LoadServicesURL.API_KEY = API_KEY;
		// Only the first call loads URLs; a failed first call still leaves the table set, so a
		// retry returns true with whatever values it already holds.
		if (mURLs != null) {
			return true;
		}
		mURLs = new HashMap<String, String>();

		mURLs.put(JSON_KEY_URL, "http://www.fenvalio.com/mobile_url/v223");
		mURLs.put(JSON_KEY_VECTOR, "http://mobsv3.fenvalio.com");
		mURLs.put(JSON_KEY_NOTICE, "http://mobile.fenvalio.com/mobileversionandmessage/sendm.action");
		mURLs.put(JSON_KEY_LAYER, "http://download.fenvalio.com/download/mobile/layers201.xml");
		mURLs.put(JSON_KEY_OFFLINEMAP, "http://download.fenvalio.com/download/mobile/download_v23.xml");
		mURLs.put(JSON_KEY_TILE, "http://t6.tianditu.cn/DataServer?");
		mURLs.put(JSON_KEY_TILE_ORIGIN, "http://t6.tianditu.cn/DataServer?");
		mURLs.put(JSON_KEY_CATEGORY, "http://download.fenvalio.com/download/mobile/category.xml");
		mURLs.put(JSON_KEY_UPDATE,
				"http://mobile.fenvalio.com/mobileversionandmessage/mobilev.action?");
		mURLs.put(JSON_KEY_FEEDBACK, "http://mobile.fenvalio.com/mobileservice/bases.action");
		mURLs.put(JSON_KEY_SEARCH, "http://www.fenvalio.com/query.shtml");
		mURLs.put(JSON_KEY_DRIVING,
				"http://mobile.fenvalio.com/phoneService/route.do?");
		mURLs.put(JSON_KEY_UPLOAD, "http://mobile.fenvalio.com/mobileservice/bases.action");
		mURLs.put(JSON_KEY_WEATHERCITY, "http://www.tianditu.cn/mobile_url/weathercode");
				
		// The file name is appended directly, so fileSavePath must already end with a path
		// separator, for example a folder path ending in a slash.
		String filePath = fileSavePath + JSON_FILE_NAME;
		
		boolean isExist = (new java.io.File(filePath)).exists();

		if(!isExist){			
			Log.i(TAG,"LoadServicesURL exportAssetFile" + filePath);
			UtilsFile.createFolder(fileSavePath);
			String from = JSON_FILE_NAME;
			UtilsAssetsFile.exportAssetFile(context, from, filePath, true);
		}
		
		String jsonStr = UtilsFile.readFile(filePath);
		
		// An empty or unreadable file, or a parse failure below, passes the save folder to
		// UtilsFile.deleteFiles and returns false, keeping the defaults plus any values already
		// overridden.
		if(jsonStr == null || jsonStr.trim().length()==0){
			Log.i(TAG,"LoadServicesURL readFile failed"+ filePath);
			UtilsFile.deleteFiles(fileSavePath);
			return false;
		}
					
		if (jsonParser(jsonStr) == false) {
			Log.i(TAG,"LoadServicesURL jsonParser failed"+ filePath);
			UtilsFile.deleteFiles(fileSavePath);
			return false;
		}
		
		// Values from a download take effect only in a later process, because the table is parsed
		// just once per process.
		updateServicesURL(filePath);
		
		return true;
	}

	/**
	 * Overrides each known key whose JSON value is present and not null; JSON keys absent from the
	 * table are ignored. The tile origin entry is then always set from the JSON tileService value,
	 * so a file lacking tileService throws JSONException here and the parse reports false,
	 * possibly after some keys were already overwritten.
	 */
	private static boolean jsonParser(String inputData) {
		if (mURLs == null) {
			return false;
		}
		try {
			JSONObject jObject = new JSONObject(inputData);
			Iterator<String> it = mURLs.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (jObject.isNull(key) == false) {
					mURLs.put(key, jObject.getString(key));
					Log.i("tianditu","set Service URL tag = " + key + " URL = " + mURLs.get(key));
				}
				if(key.equals(JSON_KEY_TILE_ORIGIN)){
					mURLs.put(key, jObject.getString(JSON_KEY_TILE));
				}
			}
			return true;
		} catch (final JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String getValue(String key) {
		if (mURLs == null) {
			return null;
		}
		return mURLs.get(key);
	}

	public static String getVectorService() {
		return getValue(JSON_KEY_VECTOR);
	}

	/**
	 * Returns a fixed address without reading the table, so setTileService and the file's
	 * tileService value do not change its result.
	 */
	public static String getTileService() {
		return "http://t6.tianditu.gov.cn/DataServer?";
	}
	
	/**
	 * Writes into the table created by initLoadServices, so that call must come first.
	 */
	public static void setTileService(String url) {
		mURLs.put(JSON_KEY_TILE, url);
	}

	/**
	 * After a successful parse this mirrors the JSON tileService value, not the file's own
	 * tileServiceOrigin entry.
	 */
	public static String getTileServiceOrigin() {
		return getValue(JSON_KEY_TILE_ORIGIN);
	}

	public static String getNoticeService() {
		return getValue(JSON_KEY_NOTICE);
	}

	public static String getLayerService() {
		return getValue(JSON_KEY_LAYER);
	}

	public static String getOfflineMapService() {
		return getValue(JSON_KEY_OFFLINEMAP);
	}

	public static String getCategoryService() {
		return getValue(JSON_KEY_CATEGORY);
	}

	public static String getUpdateService() {
		return getValue(JSON_KEY_UPDATE);
	}

	public static String getFeedbackService() {
		return getValue(JSON_KEY_FEEDBACK);
	}
	
	public static String getUploadService() {
		return getValue(JSON_KEY_UPLOAD);
	}
	
	public static String getWeathercityService() {
		return getValue(JSON_KEY_WEATHERCITY);
	}

	public static String getJsonURL() {
		return getValue(JSON_KEY_URL);
	}

	/**
	 * Flag 1 is passed to UtilsURLToFile.isNeedsUpdateFile; when it reports true, a download
	 * thread fetches getJsonURL into the same file path.
	 */
	private static void updateServicesURL(String filePath) {
		final int UPDATE_FLAG_JSON = 1;
		if(UtilsURLToFile.isNeedsUpdateFile(filePath, UPDATE_FLAG_JSON)){
			UtilsURLToFile downloadFile = new UtilsURLToFile();
			downloadFile.StartDownLoadThread(getJsonURL(), filePath,null);
		}
	}
	
	/**
	 * Like getSearchService, returns a fixed address regardless of the loaded table.
	 */
	public static String getDrivingService()
	{
		return "http://api.tianditu.gov.cn/drive?";
	}
	
	public static String getSearchService()
	{
		return "http://api.tianditu.gov.cn/search";
	}
}
