package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map state change: the new centre and/or zoom.
 */
public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
