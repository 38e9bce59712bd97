/*
 * Computes the great-circle distance in metres between two longitude/latitude points with the
 * haversine formula.
 */
package com.elnorex.phonelocation.util;

/**
 * 功能：几何计算
 */
public class GeoUtil {

    private static final double EARTH_RADIUS = 6378.137;//地球半径
    private static double rad(double dbl) {
        return dbl * Math.PI / 180.0;
    }

    /**
     * Each point is given as longitude first, then latitude.
     */
    public static double calculateDistance(double lng1, double lat1,
                                           double lng2, double lat2) {
        double radlat1 = rad(lat1);
        double radlat2 = rad(lat2);
        double a = radlat1 - radlat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radlat1) * Math.cos(radlat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds kilometres to four decimals before converting to metres, so 1.23456789 km becomes
        // 12346, then 1.2346 km, then 1234.6 m.
        s = Math.round(s * 10000);
        return s / 10000 * 1000;
    }

}
