/*
 * Sends a transit route request on a new thread for each search and parses the JSON reply into a
 * TTransitResult of lines, their segments and the segment lines with their shape points. search
 * builds the Handler on the calling thread, so that thread needs a Looper, and the result is
 * posted back to it. The worker and unPackageJson share mError. The worker first sets a connection
 * error, parsing replaces it with the code from resultCode, and an exception sets the JSON error.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Transit route search between two points; the plans reach the listener on the thread that built
 * this object, with 0 or a TErrorCode.BUS_RESULT_* / NET_* code.
 */
public class TBusRoute {
	public interface OnTransitResultListener {
		void onTransitResult(TTransitResult result, int error);
	}

	/**
	 * Indexed by the reply's resultCode: 0 is OK, 1 start not found, 2 end not found, 3 no route,
	 * 4 and 5 the two short-distance results, and 6 a parameter error.
	 */
	private static final int[] RESULT_CODES = { TErrorCode.OK, TErrorCode.BUS_RESULT_NOTFIND_START,
			TErrorCode.BUS_RESULT_NOTFIND_END, TErrorCode.BUS_RESULT_NO_ROUTE, TErrorCode.BUS_RESULT_LESS_200,
			TErrorCode.BUS_RESULT_LESS_500, TErrorCode.BUS_RESULT_PARAM_ERROR };
	private final OnTransitResultListener mListener;
	private int mError;

	public TBusRoute(OnTransitResultListener listener) {
		mListener = listener;
	}

	/** lineType: the kind of plan asked for (1 fastest, 2 fewest changes, 3 least walking, 4 no subway). */
	public void search(GeoPoint start, GeoPoint end, int lineType) {
		final SearchParam param = new SearchParam();
		param.mStartPosition = start;
		param.mEndPosition = end;
		param.mLineType = lineType;
		// Created on the calling thread, so the listener is called back on that thread.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				TTransitResult result = null;
				try {
					String json = new SearchRequest().searchRequest(param, SearchRequest.REQUEST_BUS_ROUTE);
					// Stays the error when the reply is null; otherwise unPackageJson replaces it.
					mError = TErrorCode.NET_CONNECTION_ERROR;
					if (json != null)
						result = unPackageJson(json);
				} catch (Exception e) {
					mError = TErrorCode.JSON_EXCEPTION;
				}
				final TTransitResult res = result;
				final int error = mError;
				handler.post(new Runnable() {
					public void run() {
						if (mListener != null)
							mListener.onTransitResult(res, error);
					}
				});
			}
		}.start();
	}

	/** The plans of a transit reply; null (and the error kept) when the reply holds none. */
	TTransitResult unPackageJson(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		int code = obj.getInt("resultCode");
		// resultCode 3 maps to BUS_RESULT_NO_ROUTE and returns null below; a code such as 9 or -1
		// falls outside the table and maps to TErrorCode.ERROR.
		mError = code >= 0 && code < RESULT_CODES.length ? RESULT_CODES[code] : TErrorCode.ERROR;
		if (code != 0)
			return null;
		TTransitResult result = new TTransitResult();
		result.setHasSubway(obj.optBoolean("hasSubway"));
		result.setType(obj.optInt("resultType"));
		ArrayList<TTransitLine> lines = new ArrayList<TTransitLine>();
		// Keys read with get* must be present or parsing throws; the segment-line fields read with
		// opt* fall back to empty or zero.
		JSONArray arr = obj.getJSONArray("results");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject l = arr.getJSONObject(i);
			TTransitLine line = new TTransitLine();
			line.setName(l.getString("lineName"));
			line.setLength((float) l.getDouble("length"));
			line.setCostTime(l.getInt("costTime"));
			line.setStationCount(l.getInt("stationCount"));
			ArrayList<TTransitSegmentInfo> segs = new ArrayList<TTransitSegmentInfo>();
			JSONArray sa = l.getJSONArray("segments");
			for (int j = 0; j < sa.length(); j++) {
				JSONObject s = sa.getJSONObject(j);
				TTransitSegmentInfo seg = new TTransitSegmentInfo();
				seg.setType(s.getInt("segmentType"));
				seg.setStart(station(s.getJSONObject("stationStart")));
				seg.setEnd(station(s.getJSONObject("stationEnd")));
				ArrayList<TTransitSegmentLine> sls = new ArrayList<TTransitSegmentLine>();
				JSONArray la = s.getJSONArray("segmentLine");
				for (int k = 0; k < la.length(); k++) {
					JSONObject o = la.getJSONObject(k);
					TTransitSegmentLine sl = new TTransitSegmentLine();
					sl.setId(o.optString("uuid"));
					sl.setName(o.optString("lineName"));
					sl.setStationCount(o.optInt("segmentStationCount"));
					sl.setCostTime(o.optInt("segmentTime"));
					sl.setTransferTime(o.optInt("segmentTransferTime"));
					sl.setLength(o.optInt("segmentDistance"));
					sl.setDirection(o.optString("direction"));
					ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();
					// linePoint holds "lon,lat" pairs separated by semicolons; each pair becomes
					// one shape point.
					for (String p : o.getString("linePoint").split(";"))
						pts.add(point(p));
					sl.setShapePoints(pts);
					sls.add(sl);
				}
				seg.setSegmentLines(sls);
				segs.add(seg);
			}
			line.setSegmentInfo(segs);
			lines.add(line);
		}
		result.setTransitLines(lines);
		// The raw reply text is kept in the result beside the parsed lines.
		result.setResult(json);
		return result;
	}

	/**
	 * The text is "lon,lat". The second number goes first into GeoPoint, in millionths of a
	 * degree, truncated toward zero: "116.5,40.25" gives GeoPoint(40250000, 116500000).
	 */
	private static GeoPoint point(String lonlat) {
		String[] v = lonlat.split(",");
		return new GeoPoint((int) (Double.parseDouble(v[1]) * 1e6), (int) (Double.parseDouble(v[0]) * 1e6));
	}

	/**
	 * The station's name and lonlat are required and its uuid is optional.
	 */
	private static TBusStationInfo station(JSONObject o) throws Exception {
		TBusStationInfo s = new TBusStationInfo();
		s.setName(o.getString("name"));
		s.setId(o.optString("uuid"));
		s.setPoint(point(o.getString("lonlat")));
		return s;
	}
}
