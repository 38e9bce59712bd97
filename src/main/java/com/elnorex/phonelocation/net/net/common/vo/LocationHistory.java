/*
 * Built by Gson from lastLocation and history answers, one object per position. The chained
 * setters also let the app build one itself.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * One uploaded position (the field names keep the server's spelling): coordinates, address,
 * network name and the upload time in ms.
 */
public class LocationHistory {
    /**
     * Coordinates default to 0.0 when a key is missing from the answer, which cannot be told apart
     * from a real 0.
     */
    private double latituide;
    private double logituide;
    private String address;
    private String netName;
    /**
     * Stays 0 when the answer has no createTime.
     */
    private long createTime;

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public LocationHistory setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public LocationHistory setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }
}
