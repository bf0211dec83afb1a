// Stand-in for the Baidu map SDK's camera change: a new centre and/or zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus apply(MapStatus s) {
        return new MapStatus(change.target != null ? change.target : s.target, Float.isNaN(change.zoom) ? s.zoom : change.zoom);
    }
}
