package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's driven-distance response (DistanceResponse) under its
 * shortened name: f() the distance in metres.
 */
public class e_2 extends BaseResponse {

    private final double distance;

    public e_2(int code, String message, double distance) {
        super(code, message);
        this.distance = distance;
    }

    public double f() {
        return distance;
    }
}
