package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's driven-distance response (DistanceResponse): getDistance() the distance in metres.
 */
public class DistanceResponse extends BaseResponse {

    private final double distance;

    public DistanceResponse(int code, String message, double distance) {
        super(code, message);
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
