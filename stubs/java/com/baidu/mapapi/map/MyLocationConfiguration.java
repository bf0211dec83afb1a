// Stand-in for the Baidu map SDK's my-location layer settings: its display modes.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * Only NORMAL here, while the Baidu SDK also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }
}
