package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix. getLocType() is 61 for a GPS fix, 161 for a network
 * fix, 62 when no provider could locate and 167 without location permission; failed fixes carry
 * the SDK's 4.9E-324 (Double.MIN_VALUE) coordinates and no address (null). getNetworkLocationType()
 * is "ll" for GPS, "wf" for a network fix over Wi-Fi, "cl" otherwise. Coordinates and accuracy
 * are the device's, unchanged; address parts come from the Geocoder ("" when none).
 */
public class BDLocation {

    int locType;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String networkLocationType;
    String addrStr;
    String province;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
