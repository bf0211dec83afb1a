package com.cyvovik.frame.function.mapworld.model;

/** A track (its id) or one of its points (latitude and longitude in degrees). */
public class Locus {
    private String id;
    /**
     * Degrees are kept as text; parse them before any arithmetic.
     */
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
