// Stand-in for the Baidu location SDK's options: GPS on/off and the scan span; a fix carries no address or POI list here.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** Below 1000 ms: one fix per start(). */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    /**
     * Ignored, so fixes stay in Android's WGS-84 coordinates, which the Baidu SDK would convert to
     * this type.
     */
    public void setCoorType(String type) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setAddrType(String type) {
    }
}
