/*
 * Receives the result of a driven-distance query, either a distance or an error.
 */
package com.elnorex.phonelocation.listener;

/**
 * Answer of a driven-distance query: exactly one of the two is called.
 */
public interface DistanceCallback {
    /**
     * The distance in meters.
     */
    void onDistance(double m);

    void onError(int code, String msg);
}
