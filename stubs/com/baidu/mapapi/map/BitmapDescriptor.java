package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image: remembers the resource it came from. Nothing is
 * drawn.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
