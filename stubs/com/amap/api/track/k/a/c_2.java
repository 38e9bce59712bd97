package com.amap.api.track.k.a;

import java.util.List;

/**
 * Stand-in for the AMap track service's queried track (HistoryTrack) under its shortened name: a()
 * is its points in time order.
 */
public class c_2 {

    private final List<f_2> points;

    public c_2(List<f_2> points) {
        this.points = points;
    }

    public List<f_2> a() {
        return points;
    }
}
