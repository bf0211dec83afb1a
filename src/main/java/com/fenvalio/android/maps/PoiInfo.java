package com.fenvalio.android.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * A place found by PoiSearch: its name, position and the bus lines passing it.
 */
public class PoiInfo {
	public String mStrName;
	public GeoPoint mPoint;
	/**
	 * Never null on a new PoiInfo; PoiSearch leaves it empty.
	 */
	public List<TBusLineInfo> mBusLine = new ArrayList<TBusLineInfo>();
}
