// Stand-in for the Baidu map SDK's line description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();

    /**
     * Takes any number of points here, while the Baidu SDK rejects fewer than two.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** Colour and width: the stand-in draws nothing. */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(new ArrayList<>(points));
    }
}
