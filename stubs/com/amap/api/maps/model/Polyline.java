package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's polyline: a copy of the options' points and style. The map that
 * adds it (com.amap.api.maps.AMap) supplies remove.
 */
public class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final BitmapDescriptor customTexture;
    private final boolean useGradient;

    protected Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.customTexture = options.customTexture;
        this.useGradient = options.useGradient;
    }

    /** Removes this polyline from its map. */
    public void remove() {
    }
}
