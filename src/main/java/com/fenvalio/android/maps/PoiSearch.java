package com.fenvalio.android.maps;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the places in the map view's bounds whose name or kind matches a keyword; the result
 * reaches the listener on the thread that built this object.
 */
public class PoiSearch {
	private static final int QUERY_TYPE_POI = 1;
	private static final int MAX_RESULT = 100;
	private final OnGetPoiResultListener mListener;
	private final SearchRequest mRequest;
	/**
	 * Bound to the looper of the constructing thread; building this on a thread without a looper
	 * throws.
	 */
	private final Handler mHandler = new Handler();

	/** A province of a statistics result. */
	public static class ProvinceInfo {
	}

	public PoiSearch(Context context, OnGetPoiResultListener listener, MapView mapView) {
		mListener = listener;
		mRequest = new SearchRequest(mapView);
	}

	/**
	 * @param keyword the words to look for
	 * @param kind    the kind of place, added to the keyword
	 */
	public void search(String keyword, String kind) {
		// "cafe" with a null kind gives "cafe"; both null give "".
		final String words = ((keyword == null ? "" : keyword) + " " + (kind == null ? "" : kind)).trim();
		final SearchParam param = new SearchParam();
		param.mStrSeachName = words;
		param.mAdminCode = "";
		param.mQuerytype = String.valueOf(QUERY_TYPE_POI);
		param.mCount = MAX_RESULT;
		// Bounds and scale are read on the calling thread, before the worker starts.
		mRequest.getBoundAndScale(param);
		// Each search gets its own thread, so overlapping searches may report out of order.
		new Thread() {
			public void run() {
				ArrayList<PoiInfo> list = null;
				int type;
				try {
					String res = mRequest.searchRequest(param, SearchRequest.REQUEST_POI);
					if (res == null) {
						type = TErrorCode.NET_CONNECTION_ERROR;
					} else {
						JSONObject json = new JSONObject(res);
						// A missing resultType counts as POISEARCH_POI.
						type = json.optInt("resultType", TErrorCode.POISEARCH_POI);
						list = new ArrayList<PoiInfo>();
						JSONArray pois = json.optJSONArray("pois");
						for (int i = 0; pois != null && i < pois.length(); i++) {
							JSONObject o = pois.getJSONObject(i);
							String[] ll = o.getString("lonlat").split(",");
							PoiInfo p = new PoiInfo();
							p.mStrName = o.getString("name");
							// ll[1] goes first and ll[0] second, each times 1e6 and truncated:
							// "116.5,40.25" gives (40250000, 116500000).
							p.mPoint = new GeoPoint((int) (Double.parseDouble(ll[1]) * 1e6),
									(int) (Double.parseDouble(ll[0]) * 1e6));
							list.add(p);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error, including one bad place, drops the whole list.
					list = null;
					type = TErrorCode.JSON_EXCEPTION;
				}
				final ArrayList<PoiInfo> result = list;
				final int resultType = type;
				mHandler.post(new Runnable() {
					public void run() {
						// The joined words come back as the keyword; the province list is always
						// null here.
						if (mListener != null)
							mListener.OnGetPoiResult(result, null, words, resultType);
					}
				});
			}
		}.start();
	}
}
