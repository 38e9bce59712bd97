package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's polyline options: width, colour and points. As in the SDK, a
 * line needs at least two points and no missing one.
 */
public final class PolylineOptions extends OverlayOptions {

    int width = 5;
    int color = 0xff000000;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        if (points.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (points == null) {
            throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        }
        return new Polyline(this);
    }
}
