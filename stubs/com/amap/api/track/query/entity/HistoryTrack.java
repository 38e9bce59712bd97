package com.amap.api.track.query.entity;

import java.util.List;

/**
 * Stand-in for the AMap track service's queried track (HistoryTrack): getPoints()
 * is its points in time order.
 */
public class HistoryTrack {

    private final List<Point> points;

    public HistoryTrack(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
