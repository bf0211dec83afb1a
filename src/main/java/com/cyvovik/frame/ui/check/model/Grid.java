package com.cyvovik.frame.ui.check.model;

/** One vertex of a grid or road polygon, in degrees. */
public class Grid {
    /**
     * Degrees as text; parse them before building a polygon.
     */
    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return "Grid{lat=" + lat + ", lon=" + lon + "}";
    }
}
