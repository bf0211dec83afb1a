// Stand-in for the Baidu search web service's data: the places of the seed file server/baidu_places.json, distances
// between points, and answers posted to the main thread as the service's callbacks are.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Places {
    public String uid, name, address, city, district, tag;
    public double lat, lng;
    private static List<Places> all;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized List<Places> all() {
        if (all == null) all = new Gson().fromJson(new InputStreamReader(Places.class.getResourceAsStream(
                "/server/baidu_places.json"), StandardCharsets.UTF_8), new TypeToken<List<Places>>() {}.getType());
        return all;
    }

    public LatLng pt() {
        return new LatLng(lat, lng);
    }

    public PoiInfo poi() {
        PoiInfo p = new PoiInfo();
        p.uid = uid;
        p.name = name;
        p.address = address;
        p.location = pt();
        return p;
    }

    /** Great-circle distance in metres. */
    public static double meters(LatLng a, LatLng b) {
        double la = Math.toRadians(a.latitude), lb = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((la - lb) / 2), 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(a.longitude - b.longitude) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    public static void answer(Runnable callback) {
        main.post(callback);
    }
}
