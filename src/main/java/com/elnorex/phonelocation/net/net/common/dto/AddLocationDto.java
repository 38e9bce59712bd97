/*
 * Built with chained setters and posted to api/addLocation. Gson uses the field names as JSON
 * keys, so renaming latituide, logituide or any other field changes what the server receives.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * A position to upload for the logged-in user.
 */
public class AddLocationDto extends BaseDto {
    private String address;
    /**
     * Unset coordinates go out as 0.0, not left out, since a double cannot be null.
     */
    private double latituide;
    private double logituide;
    private String netName;

    public String getAddress() {
        return address;
    }

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public AddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public AddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public AddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }
}
