package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker or texture image: remembers the resource it came from.
 * Nothing is drawn.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
