// Stand-in for the Baidu POI search service: places of the seed data whose name or kind holds the keyword, within the
// radius, in distance order if asked, one page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        List<Places> hits = new ArrayList<>();
        for (Places p : Places.all())
            if ((p.name.contains(o.keyword) || o.keyword.equals(p.tag)) && Places.meters(o.location, p.pt()) <= o.radius) hits.add(p);
        if (o.sortType == PoiSortType.distance_from_near_to_far)
            hits.sort(Comparator.comparingDouble(p -> Places.meters(o.location, p.pt())));
        List<PoiInfo> page = new ArrayList<>();
        // Always the first page, unlike the Baidu service, which also honours the requested page
        // number.
        for (Places p : hits.subList(0, Math.min(o.pageCapacity, hits.size()))) page.add(p.poi());
        PoiResult result = new PoiResult(page);
        Places.answer(() -> {
            if (!destroyed) listener.onGetPoiResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
