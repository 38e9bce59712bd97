/*
 * Stores the last latitude, longitude and address in a preferences file named "location" through
 * PrefsStore. Numbers are written as text and parsed back, so any instance built with this file
 * name sees the same values.
 */
package com.elnorex.phonelocation.helper;

import android.content.Context;

import com.elnorex.phonelocation.util.PrefsStore;

/**
 * The last known latitude, longitude and address, kept in the "location" preferences file.
 * Nothing stored reads as 0 and an empty address.
 */
public class LocationHelper {
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ADDRESS = "address";

    private final PrefsStore store;

    public LocationHelper(Context context) {
        // Every instance opens the same file name, so a value written through one helper is read
        // by all others.
        store = new PrefsStore(context, "location");
    }

    public double getLatitude() {
        return getDouble(KEY_LATITUDE);
    }

    public void setLatitude(double latitude) {
        // String.valueOf on a double parses back to the same double, so nothing is lost in
        // storage.
        store.putString(KEY_LATITUDE, String.valueOf(latitude));
    }

    public double getLongitude() {
        return getDouble(KEY_LONGITUDE);
    }

    public void setLongitude(double longitude) {
        store.putString(KEY_LONGITUDE, String.valueOf(longitude));
    }

    public String getAddress() {
        return store.getString(KEY_ADDRESS, "");
    }

    public void setAddress(String address) {
        store.putString(KEY_ADDRESS, address);
    }

    /**
     * A missing key reads as "0" and text that won't parse also gives 0, so an unset value and a
     * stored 0 look alike.
     */
    private double getDouble(String key) {
        try {
            return Double.parseDouble(store.getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
