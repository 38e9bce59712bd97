package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;

import device.DeviceFixes;

/**
 * Stand-in for the AMap location SDK's client: reports the device's own fixes from Android's
 * LocationManager (GPS and network providers, at the option's interval, starting with the last
 * known fix) to the listener on the main thread, coordinates unchanged. Without location
 * permission it reports error 12; with no enabled provider, error 13.
 */
public class AMapLocationClient extends DeviceFixes {

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        super(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        // Only the option's interval is used; the AMap SDK also honours the locating mode and the
        // sensor switch.
        startFixes(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER), option.getInterval(), 12, 13);
    }

    /** Stops locating and drops pending reports. */
    public void onDestroy() {
        stopFixes();
    }

    @Override
    protected void reportError(int code) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(code, code == 12 ? "missing location permission" : "no location provider enabled"));
        }
    }

    @Override
    protected void report(Location fix) {
        if (!started || listener == null) {
            return;
        }
        // The address comes from Android's Geocoder, not from AMap's own reverse geocoding.
        Address address = addressOf(fix);
        String line = address != null ? address.getAddressLine(0) : null;
        listener.onLocationChanged(new AMapLocation(fix, line != null ? line : ""));
    }
}
