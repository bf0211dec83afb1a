package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * Result of a PoiSearch, on the thread that built it: the places (null on failure), the province
 * list, the keyword, and the result type (TErrorCode.POISEARCH_*, or a negative TErrorCode).
 */
public interface OnGetPoiResultListener {
	/**
	 * An empty list, not null, means the search ran and found nothing.
	 */
	void OnGetPoiResult(ArrayList<PoiInfo> result, ArrayList<PoiSearch.ProvinceInfo> province, String keyword,
			int resultType);
}
