package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's coordinate: latitude clamped to [-90, 90] and longitude wrapped
 * into [-180, 180), as the SDK does; no datum shift.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = longitude >= -180 && longitude < 180 ? longitude
                : ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
