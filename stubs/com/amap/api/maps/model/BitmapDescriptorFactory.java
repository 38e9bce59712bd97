package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's image factory.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
