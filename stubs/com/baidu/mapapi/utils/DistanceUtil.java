package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's distance helper: the great-circle (haversine) distance in
 * metres, -1 when a point is missing.
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6371000;

    public static double getDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return -1;
        }
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
