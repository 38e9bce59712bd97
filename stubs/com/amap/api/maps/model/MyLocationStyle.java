package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's my-location style: icon, locating interval (milliseconds,
 * default 1000) and type (default 4, LOCATION_ROTATE: follow the device and centre on each fix).
 */
public class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private long interval = 1000;
    private int myLocationType = 4;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }
}
