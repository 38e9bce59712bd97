package com.amap.api.track.k.a;

/**
 * Stand-in for the AMap track service's track point (Point) under its shortened name: a() is the
 * latitude and b() the longitude, as the device recorded them.
 */
public class f_2 {

    private final double latitude;
    private final double longitude;

    public f_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }
}
