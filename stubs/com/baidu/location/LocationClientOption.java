package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options, kept as set. The client honours the GPS switch,
 * the scan span (milliseconds; under 1000 means one fix per start) and the address switch.
 */
public class LocationClientOption {

    /** Hight_Accuracy (the SDK's spelling) uses the network provider and, if opened, GPS. */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;
    /**
     * needAltitude, locationNotify, needDeviceDirect and coorType are only stored and never read,
     * while the SDK adds altitude, movement notices and direction when asked.
     */
    boolean needAltitude;
    boolean needAddress;
    boolean locationNotify;
    boolean needDeviceDirect;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
