// Stand-in for the Baidu search SDK's nearby search request.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String keyword;
    LatLng location;
    int radius = 1000, pageCapacity = 10;
    PoiSortType sortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int metres) {
        radius = metres;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int n) {
        pageCapacity = n;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType type) {
        sortType = type;
        return this;
    }
}
