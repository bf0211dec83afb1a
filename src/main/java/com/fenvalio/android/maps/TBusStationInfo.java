package com.fenvalio.android.maps;

/**
 * A bus station of a line or a transit segment: name, id and position.
 */
public class TBusStationInfo {
	private String mName;
	private String mId;
	private GeoPoint mPoint;

	/**
	 * Setters are package-private, so only this package fills a station; other code only reads it.
	 */
	void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	void setPoint(GeoPoint point) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
