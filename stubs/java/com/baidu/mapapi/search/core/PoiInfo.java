// Stand-in for the Baidu search SDK's place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid, name, address;
    public LatLng location;
}
