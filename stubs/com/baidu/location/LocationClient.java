package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import device.DeviceFixes;

/**
 * Stand-in for the Baidu location SDK's client: reports the device's own fixes from Android's
 * LocationManager (network provider, and GPS when the option opens it; every scan span, starting
 * with the last known fix) to the registered listeners on the main thread, coordinates unchanged
 * whatever coordinate type is asked for. Without location permission it reports type 167; with
 * no enabled provider, type 62. start and stop may be called from any thread.
 */
public class LocationClient extends DeviceFixes {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        super(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::start);
            return;
        }
        List<String> wanted = new ArrayList<>();
        if (option.openGps) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        // The option's coordinate type is never passed on, so fixes stay in Android's WGS-84 frame
        // rather than the SDK's gcj02 or bd09ll output.
        startFixes(wanted, option.scanSpan, 167, 62);
    }

    public void stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::stop);
            return;
        }
        stopFixes();
    }

    @Override
    protected void reportError(int locType) {
        BDLocation error = new BDLocation();
        error.locType = locType;
        deliver(error);
    }

    @Override
    protected void report(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation();
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.locType = gps ? 61 : 161;
        location.networkLocationType = gps ? "ll" : isWifi() ? "wf" : "cl";
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        if (option.needAddress) {
            Address address = addressOf(fix);
            location.addrStr = address != null && address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            location.province = address != null && address.getAdminArea() != null ? address.getAdminArea() : "";
            location.city = address != null && address.getLocality() != null ? address.getLocality() : "";
        }
        if (option.scanSpan < 1000) {
            stop();
        }
        deliver(location);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
