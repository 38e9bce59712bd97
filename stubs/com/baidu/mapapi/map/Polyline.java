package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's polyline overlay: its points, width and colour as given.
 */
public final class Polyline extends Overlay {

    final List<LatLng> points;
    final int width;
    final int color;

    Polyline(PolylineOptions options) {
        this.points = options.points;
        this.width = options.width;
        this.color = options.color;
    }
}
