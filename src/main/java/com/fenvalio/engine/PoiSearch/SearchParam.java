package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.maps.GeoPoint;

/**
 * Parameters of a search request that SearchRequest turns into the request JSON.
 */
public class SearchParam {
	/**
	 * Public fields read by SearchRequest; a transit search sets only mStartPosition, mEndPosition
	 * and mLineType.
	 */
	public String mUuid, mStrSeachName, mAdminCode, mQuerytype, mMapbound, mScale, mPointLonlat;
	public int mStartNum, mCount;
	public GeoPoint mStartPosition, mEndPosition;
	public String mDistance, mQueryTerminal;
	public int mLineType;
}
