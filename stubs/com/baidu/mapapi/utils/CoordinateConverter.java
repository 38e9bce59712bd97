package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's coordinate converter. The stand-in maps and location clients
 * all use the device's own coordinates, so conversion passes the point through unchanged (no
 * datum shift).
 */
public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The given point, or null when none was given. */
    public LatLng convert() {
        // Ignores the from type, where Baidu's converter returns the point in its own BD-09
        // coordinates.
        return coord == null ? null : new LatLng(coord.latitude, coord.longitude);
    }
}
