package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker options: position, icon and info-window offset.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    int infoWindowOffsetX;
    int infoWindowOffsetY;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
        this.infoWindowOffsetX = offsetX;
        this.infoWindowOffsetY = offsetY;
        return this;
    }
}
