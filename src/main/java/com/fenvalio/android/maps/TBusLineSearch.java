/*
 * Looks up bus lines on a background thread, either by line id or by keyword, parses the JSON
 * reply into TBusLineInfo objects and passes them to the listener on the thread that built this
 * object. Each new search first cancels the previous one: cancelSearch interrupts and forgets the
 * worker and drops any pending result message. The worker publishes mResult and mError under the
 * object lock only if it is still mBusThread, then posts a message whose handler calls the
 * listener. Id searches go through TBusLineInfo.parseSingleLine; keyword searches read a
 * count/resultType envelope and build name-and-id entries from lineData.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交线路检索，可按线路ID或关键字检索
 */
public class TBusLineSearch {
	/**
	 * Only a resultType of this value is accepted by unPackageJson; any other type gives a null
	 * list.
	 */
	public final static int SRT_BUSLINE = 5; // 公交线路结果类型
	private static final int ST_SEARCH_BUSLINE = 8; // 公交线路检索类型
	private final static int MESSAGE_GET_BUS_RESULT = 1;
	/**
	 * Sent as the count of every request, together with mStartNum, which nothing here changes from
	 * 0.
	 */
	private static int mMaxResultCnt = 300;

	private OnBusLineResultListener mResultListener = null;
	private ArrayList<TBusLineInfo> mResult = null;
	private Thread mBusThread = null;

	/**
	 * Written on the worker thread and holds only the most recent single-line result.
	 */
	private TBusLineInfo mLineInfo = null;
	private SearchRequest mPackage = null;
	private int mStartNum = 0;
	private int mError = 0;

	public interface OnBusLineResultListener {
		/**
		 * 公交线路检索完成时的回调函数
		 * 
		 * @param arrlineResultObjects
		 *            搜索结果信息
		 * @param nError
		 *            搜索结果错误信息
		 */
		public abstract void onBusLineResult(
				ArrayList<TBusLineInfo> arrlineResultObjects, int nError);
	}

	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs TBusLineSearch;
	 * that thread needs a Looper, and the listener runs on it.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_GET_BUS_RESULT) {
				// mResult and mError are set, under the lock, by the search that is still current
				// when it posts this message.
				mResultListener.onBusLineResult(mResult, mError);
			}
		}
	};

	/**
	 * The listener is called without a null check, so it must be non-null.
	 */
	public TBusLineSearch(OnBusLineResultListener listener, MapView mapview) {
		mResultListener = listener;
		mPackage = new SearchRequest(mapview);
		mMapView = mapview;
	}

	private MapView mMapView;

	/**
	 * 根据线路id进行线路检索
	 * 
	 * @param lineUid
	 *            线路id
	 */
	public void search(int lineUid) {
		// An earlier search still running is cancelled: its result is dropped, not delivered.
		cancelSearch();
		SearchParam searchParams = new SearchParam();
		// The id is sent as its decimal string; a non-empty mUuid is what later makes unPackage
		// choose single-line parsing.
		searchParams.mUuid = String.valueOf(lineUid);
		searchParams.mStartNum = mStartNum;
		searchParams.mCount = mMaxResultCnt;
		StartBusThread(searchParams);
	}

	/**
	 * 根据关键字进行线路检索
	 * 
	 * @param busName
	 *            公交线路关键字
	 */
	public void search(String busName) {
		cancelSearch();
		SearchParam param = new SearchParam();
		param.mStrSeachName = busName;
		param.mAdminCode = "";
		// mUuid stays unset here, so unPackage sends the reply to unPackageJson.
		param.mQuerytype = String.valueOf(ST_SEARCH_BUSLINE);
		param.mStartNum = mStartNum;
		param.mCount = mMaxResultCnt;
		mPackage.getBoundAndScale(param);
		StartBusThread(param);
	}

	/**
	 * Shares the lock with the worker's publish block, so once this returns an older worker finds
	 * mBusThread changed and posts nothing; removeMessages drops a result already posted but not
	 * yet handled.
	 */
	private synchronized void cancelSearch() {
		if (mBusThread != null) {
			mBusThread.interrupt();
			mBusThread = null;
		}
		mHandle.removeMessages(MESSAGE_GET_BUS_RESULT);
	}

	/**
	 * Always returns 0; the Thread stored in mBusThread is what the worker compares itself against
	 * to know it is still current.
	 */
	private int StartBusThread(final SearchParam params) {
		mError = 0;
		mBusThread = new Thread() {
			public void run() {
				String result_str = null;
				ArrayList<TBusLineInfo> result = null;
				int error = 0;
				try {
					// A protocol error sets -12, any other IOException -51 and a JSON parse
					// failure -11, each with a null list.
					result_str = mPackage.searchRequest(params, SearchRequest.REQUEST_SINGLE_LINE);
					result = unPackage(params, result_str);
				} catch (ClientProtocolException e) {
					result = null;
					error = -12;
					e.printStackTrace();
				} catch (IOException e) {
					result = null;
					error = -51;
					e.printStackTrace();
				} catch (JSONException e) {
					result = null;
					error = -11;
					e.printStackTrace();
				}

				// The message is posted even after a failure, so the listener is always called,
				// possibly with a null list; a search cancelled by a newer one posts nothing.
				synchronized (TBusLineSearch.this) {
					// Here this is the worker Thread, not the TBusLineSearch instance.
					if (mBusThread != this)
						return;
					mResult = result;
					mError = error;
					Message msg = mHandle.obtainMessage();
					msg.what = MESSAGE_GET_BUS_RESULT;
					mHandle.sendMessage(msg);
				}
			}
		};
		mBusThread.start();
		return 0;
	}

	private ArrayList<TBusLineInfo> unPackage(SearchParam searchParams,
			String strResult) throws JSONException {
		ArrayList<TBusLineInfo> arrBusLinInfo = new ArrayList<TBusLineInfo>();
		if (searchParams.mUuid != null && !searchParams.mUuid.equals("")) // 如果是线路检索
		{
			unPackageSingleLine(strResult, arrBusLinInfo, searchParams.mUuid);
		} else // 如果是从关键字检索
		{
			unPackageJson(strResult, arrBusLinInfo);
		}
		return arrBusLinInfo;
	}

	private ArrayList<TBusLineInfo> unPackageJson(String strResult,
			ArrayList<TBusLineInfo> arrBusLinInfo) throws JSONException {
		// An empty or "null" reply yields a null list with error 0.
		if (strResult == null || strResult.equals("null")
				|| strResult.equals("")) {
			return null;
		}
		// A reply that is not JSON throws, and is reported to the listener as a JSON error.
		JSONObject jsonObject = new JSONObject(strResult);
		/********* 如果有信息，判断resultType。 Start *********/
		int nResultCount = 0;
		try {
			nResultCount = Integer
					.parseInt(jsonObject.getString("count"));
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// A missing or non-numeric count stays 0, so the search reports a null list.
		if (nResultCount == 0)
			return null;
		int nResultType = 0;
		try {
			nResultType = Integer.parseInt(jsonObject
					.getString("resultType"));
		} catch (JSONException e2) {
			// A missing resultType becomes -51 and falls to the default case, giving null.
			nResultType = -51;
			e2.printStackTrace();
		}

		switch (nResultType) {
		case SRT_BUSLINE:
			unPackageLine(jsonObject, arrBusLinInfo);
			return arrBusLinInfo;
		default:
			return null;
		}
	}

	private void unPackageSingleLine(String strResult,
			ArrayList<TBusLineInfo> arrBusLinInfo, String uid) throws JSONException {
		// Always yields a one-element list, even when parseSingleLine returns early on an empty
		// reply and leaves every field unset.
		mLineInfo = new TBusLineInfo();
		mLineInfo.parseSingleLine(strResult, uid);
		arrBusLinInfo.add(mLineInfo);
	}

	private void unPackageLine(JSONObject jsonObject,
			ArrayList<TBusLineInfo> arrBusLinInfo) {
		JSONArray arrLineInfo;
		try {
			arrLineInfo = jsonObject.getJSONArray("lineData");
		} catch (JSONException e1) {
			// Without lineData the empty list is returned, not null, and the error stays 0.
			return;
		}
		int nLineCount = arrLineInfo.length();
		for (int i = 0; i < nLineCount; i++)
		{
			JSONObject objBusLineInfo = null;
			int nType = -1;
			try {
				objBusLineInfo = arrLineInfo.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				nType = Integer.parseInt(objBusLineInfo
						.getString("poiType"));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only poiType 103 becomes a line; other types, and entries whose poiType could not be
			// read (nType stays -1), are skipped.
			switch (nType) {
			case 103: // 公交线路类型的POI
				TBusLineInfo busLine = new TBusLineInfo();
				try {
					// Keyword results carry only name and id, with no shape points or stations.
					busLine.setName(objBusLineInfo.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					busLine.setId(objBusLineInfo.getString("uuid"));
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				try {
					busLine
							.setStationCount(Integer
									.parseInt(objBusLineInfo
											.getString("stationNum")));
				} catch (NumberFormatException e2) {
					busLine.setStationCount(-1);
					e2.printStackTrace();
				} catch (JSONException e2) {
					busLine.setStationCount(-1);
					e2.printStackTrace();
				}
				arrBusLinInfo.add(busLine);
				break;
			default:
			}
		}

	}
}
