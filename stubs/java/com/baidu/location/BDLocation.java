// Stand-in for the Baidu location SDK's fix: the device's position (Double.MIN_VALUE when there is none).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius;

    BDLocation(Location l) {
        latitude = l == null ? Double.MIN_VALUE : l.getLatitude();
        longitude = l == null ? Double.MIN_VALUE : l.getLongitude();
        radius = l == null ? 0 : l.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
