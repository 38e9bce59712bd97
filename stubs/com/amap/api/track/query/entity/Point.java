package com.amap.api.track.query.entity;

/**
 * Stand-in for the AMap track service's track point (Point): getLat() is the
 * latitude and getLng() the longitude, as the device recorded them.
 */
public class Point {

    private final double latitude;
    private final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }
}
