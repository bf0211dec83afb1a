package com.cyvovik.frame.function.mapworld.model;

/** A point of a drawn part, in degrees as text. */
public class Parts {
    /**
     * Degrees stay text; parse them before comparing.
     */
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
