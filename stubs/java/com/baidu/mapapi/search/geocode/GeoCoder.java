// Stand-in for the Baidu geocoding service over the seed places: an address names a place of the city; a point's
// address is that of the nearest place within 3 km.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean geocode(GeoCodeOption o) {
        GeoCodeResult result = new GeoCodeResult();
        result.error = GeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        for (Places p : Places.all())
            if (p.city.startsWith(o.city) && o.address.contains(p.name)) result.error = GeoCodeResult.ERRORNO.NO_ERROR;
        answer(() -> listener.onGetGeoCodeResult(result));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption o) {
        Places near = null;
        for (Places p : Places.all())
            if (near == null || Places.meters(o.location, p.pt()) < Places.meters(o.location, near.pt())) near = p;
        // No address comes back when every seed place is over 3000 metres away, where the Baidu
        // service answers for any point it covers.
        String address = near == null || Places.meters(o.location, near.pt()) > 3000 ? null : near.city + near.district + near.address;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(o.location, address);
        answer(() -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }

    private void answer(Runnable r) {
        Places.answer(() -> {
            if (!destroyed) r.run();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
