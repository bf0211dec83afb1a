// Stand-in for the Baidu search SDK's POI detail result (nothing asks for details here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name, address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
