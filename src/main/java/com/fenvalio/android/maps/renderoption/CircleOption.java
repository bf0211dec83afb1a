package com.fenvalio.android.maps.renderoption;

/**
 * Stroke and fill of a circle, as for any plane.
 */
public class CircleOption extends PlaneOption {
}
