package com.fenvalio.android.maps;

/**
 * The 'GeoPoint' class holds value longitude and latitude. The unit is microdegree.
 */
public class GeoPoint {
	/**
	 * Both coordinates are in microdegrees, so 39.9 degrees is stored as 39900000.
	 */
	private int mLat;

	private int mLon;

	/**
	 * @param aLatE6 latitude. the degree's micro-format. 
	 * @param aLonE6 longitude. the degree's micro-format. 
	 */
	public GeoPoint(int aLatE6, int aLonE6) {
		mLat = aLatE6;
		mLon = aLonE6;
	}

	/**
	 * Get latitude.
	 * @return latitude.
	 */
	public int getLatitudeE6() {
		return mLat;
	}

	/**
	 * Get longitude.
	 * @return longitude.
	 */
	public int getLongitudeE6() {
		return mLon;
	}

	/**
	 * Check the object equal to this.
	 * @param object be compared to.
	 * @return true for equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (object.getClass() != this.getClass())
			return false;

		GeoPoint point = (GeoPoint) object;
		return point.mLat == mLat && point.mLon == mLon;
	}

	/**
	 * The hash is taken from the "lon,lat" text, so points that are equal by equals() also share a
	 * hash.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(mLon)).append(",")
				.append(mLat).toString();
	}

	/**
	 * Converts back to degrees in longitude-first order, e.g. 116391000 becomes "116.391".
	 */
	String toDoubleString() {
		double lon = mLon / 1E6;
		double lat = mLat / 1E6;
		return new StringBuilder(String.valueOf(Double.toString(lon))).append(",")
				.append(Double.toString(lat)).toString();
	}
}
