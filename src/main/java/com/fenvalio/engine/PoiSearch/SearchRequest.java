/*
 * Builds a search or bus-route request as a JSON string from a SearchParam, percent-encodes it
 * into a service URL together with the key, and hands the URL to NetworkUtil, returning the
 * response text. searchRequest chooses one of three packers. Route requests use packageBusJson, a
 * non-empty mUuid uses packagelineJson, and any other request uses packageJson, which also reads
 * the current location from the map view. getBoundAndScale fills the bound and zoom fields of the
 * param from the view. searchRequest never calls it, so callers run it beforehand when the query
 * needs those fields.
 */
package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.Utils.NetworkUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest {
	private final int TIME_OUT_CONNECTION = 20000;
	private final int TIME_OUT_LONG = 20000;
	private MapView mMapView;

	public static final int REQUEST_POI = 1;
	public static final int REQUEST_SINGLE_LINE = 2;
	public static final int REQUEST_BUS_ROUTE = 3;
	public static final int REQUEST_STATION = 4;
	
	public static final int SEARCHNEARBY = 3;
	
	public SearchRequest() {
		
	}
	
	public SearchRequest(MapView mapview)
	{
		mMapView = mapview;
	}
	
	/**
	 * Does nothing without a map view, leaving mMapbound and mScale as they were.
	 */
	public void getBoundAndScale(SearchParam para)
	{
		if(mMapView == null)
		{
			return;
		}
		// Screen corners are projected to map points, so the bound covers exactly the visible
		// view.
		GeoPoint topleft = mMapView.getProjection().fromPixels(0, 0);
		GeoPoint bottomright = mMapView.getProjection().fromPixels(mMapView.getWidth(), mMapView.getHeight());
		double lon1 = topleft.getLongitudeE6()/1E6;
		double lat1 = topleft.getLatitudeE6()/1E6;
		
		double lon2 = bottomright.getLongitudeE6()/1E6;
		double lat2 = bottomright.getLatitudeE6()/1E6;
		
		// The order is left lon, bottom lat, right lon, top lat: a top-left of (116.0, 40.0) and a
		// bottom-right of (117.0, 39.0) give "116.0,39.0,117.0,40.0".
		para.mMapbound = String.valueOf(lon1)+","+String.valueOf(lat2)+","+String.valueOf(lon2)+","+String.valueOf(lat1);
		para.mScale = String.valueOf(mMapView.getZoomLevel());
		
	}
	
	/**
	 * Only the uuid goes into this request; any other field of the param is ignored.
	 */
	private String packagelineJson(SearchParam para)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("uuid", para.mUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * A JSONException stops filling at the failing field and returns whatever was already put.
	 */
	private String packageJson(SearchParam para)
	{
		JSONObject json = new JSONObject();
		try {
			
			json.put("keyWord", para.mStrSeachName);
			
			json.put("mapBound", para.mMapbound);
			json.put("queryType", para.mQuerytype);
			json.put("level", para.mScale);
			json.put("start", para.mStartNum);
			json.put("count", para.mCount);
			// SEARCHNEARBY needs a radius and centre. parseInt throws
			// NumberFormatException, which is not caught here, if mQuerytype is null or
			// non-numeric.
			if (Integer.parseInt(para.mQuerytype) == SEARCHNEARBY) {
				json.put("queryRadius",para.mDistance);
				json.put("pointLonlat", para.mPointLonlat);
			}
			// The admin code is sent only when it is non-null and non-empty.
			if (para.mAdminCode != null && !para.mAdminCode.equals("")) {
				json.put("specifyAdminCode", para.mAdminCode);
			}

			// 当前定位位置，未定位时为(0, 0)
			GeoPoint pos = new GeoPoint(0, 0);
			// The first MyLocationOverlay in the overlay list supplies the position; later ones
			// are not checked.
			if (mMapView != null) {
				for(int i = 0; i < mMapView.getOverlays().size(); i++)
				{
					Overlay overlay = mMapView.getOverlays().get(i);
					if (overlay instanceof MyLocationOverlay) {
						pos = ((MyLocationOverlay)overlay).getMyLocation();
						if( pos == null )
							pos = new GeoPoint(0, 0);
						break;
					}
				}
			}
			// Microdegrees are converted to decimal degrees, so a longitude of 116397000 becomes
			// "116.397".
			String positionLonlat = String.valueOf(pos.getLongitudeE6()/1E6) + ","; 
			positionLonlat += String.valueOf(pos.getLatitudeE6()/1E6);
			json.put("positionLonlat", positionLonlat);
			
			json.put("queryTerminal", para.mQueryTerminal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/*
	 * 计算公交详情请求的json格式字符串
	 * @return String 请求json字符串
	 */
	private String packageBusJson(SearchParam para) {
		// Each point is written as "lon,lat|" with a trailing bar, e.g. "116.4,39.9|".
		JSONObject postStr = new JSONObject();
		try {
			double lon1 = para.mStartPosition.getLongitudeE6() / 1E6;
			double lat1 = para.mStartPosition.getLatitudeE6() / 1E6;

			double lon2 = para.mEndPosition.getLongitudeE6() / 1E6;
			double lat2 = para.mEndPosition.getLatitudeE6() / 1E6;

			String strStartPoint = String.valueOf(lon1) + "," + String.valueOf(lat1) + "|";
			String strEndPoint = String.valueOf(lon2) + "," + String.valueOf(lat2) + "|";

			postStr.put("startposition", strStartPoint);
			postStr.put("endposition", strEndPoint);
			postStr.put("linetype", para.mLineType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postStr.toString();
	}
	
	/**
	 * Returns null when no search service URL is configured or when the send reports failure;
	 * otherwise it returns the raw response text.
	 */
	public String searchRequest(SearchParam param,int request_type) throws ClientProtocolException, IOException, JSONException	{
		
		StringBuffer szRetData = new StringBuffer();
		StringBuffer szSessionId = new StringBuffer();
		StringBuffer szErr = new StringBuffer();
		String url = LoadServicesURL.getSearchService();
		if (url == null|| url.equals("")) {
					return null;
		}
		
		String content = "";
		
		NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig();
		httpConfig.isFullUrl = true;
		// Bus routes go to a fixed host rather than the configured search service, and both paths
		// send type=busline when a route or line is requested.
		if( request_type == REQUEST_BUS_ROUTE )
		{
			content = packageBusJson( param );
			httpConfig.strUrl = "http://api.tianditu.gov.cn/transit?";
			httpConfig.strUrl += "type=busline";
		}
		else
		{
			httpConfig.strUrl = LoadServicesURL.getSearchService()+"?";
			// A non-empty uuid takes priority over any keyword fields and selects a line lookup.
			if( param.mUuid != null && param.mUuid.equals("") == false )
			{
				content = packagelineJson( param );
				httpConfig.strUrl += "type=busline";
			}
			else
			{
				content = packageJson( param );
				httpConfig.strUrl += "type=query";
			}
		}
		// The JSON is percent-encoded (spaces as %20) so quotes, braces, '&' and '#' reach the server intact.
		httpConfig.strUrl += String.format("&postStr=%s&tk=%s", URLEncoder.encode(content, "UTF-8").replace("+", "%20"), LoadServicesURL.getKey());
		
		// The response body arrives in szRetData; szSessionId and szErr are passed in but not read
		// afterwards.
		if( NetworkUtil.SendToServer_Get_Thread(httpConfig, szRetData, szSessionId, szErr) == false )
			return null;
		
		return szRetData.toString();
	}
}
