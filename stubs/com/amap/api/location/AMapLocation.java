/*
 * Coordinates stay as the device gave them, while the AMap SDK returns GCJ-02 coordinates within
 * China.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: an android.location.Location (coordinates, altitude,
 * speed, bearing, accuracy and time exactly as the device gave them) plus an error code (0 for a
 * fix) with its text and the address found by the Geocoder ("" when none).
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String address = "";

    AMapLocation(Location fix, String address) {
        super(fix);
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        setTime(System.currentTimeMillis());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
