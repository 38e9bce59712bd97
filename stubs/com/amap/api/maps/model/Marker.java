package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker: keeps its position (the very object it was given) and
 * icon. The map that adds it (com.amap.api.maps.AMap) supplies showInfoWindow and destroy.
 */
public class Marker {

    private LatLng position;
    private BitmapDescriptor icon;
    private final int infoWindowOffsetX;
    private final int infoWindowOffsetY;

    protected Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.infoWindowOffsetX = options.infoWindowOffsetX;
        this.infoWindowOffsetY = options.infoWindowOffsetY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Shows this marker's info window on its map. */
    public void showInfoWindow() {
    }

    /** Removes this marker from its map. */
    public void destroy() {
    }
}
