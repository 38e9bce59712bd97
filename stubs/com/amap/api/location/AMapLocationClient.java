package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * Stand-in for the AMap location SDK's client: reports the device's own fixes from Android's
 * LocationManager (GPS and network providers, at the option's interval, starting with the last
 * known fix) to the listener on the main thread, coordinates unchanged. Without location
 * permission it reports error 12; with no enabled provider, error 13.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            started = false;
            postError(12, "missing location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        boolean enabled = false;
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                try {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0, fixListener, Looper.getMainLooper());
                    enabled |= manager.isProviderEnabled(provider);
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // provider not usable: the others still report
                }
            }
        }
        if (!enabled) {
            postError(13, "no location provider enabled");
        } else if (last != null) {
            final Location first = last;
            handler.post(() -> report(first));
        }
    }

    /** Stops locating and drops pending reports. */
    public void onDestroy() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private void postError(int code, String info) {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(code, info));
            }
        });
    }

    private void report(Location fix) {
        if (!started || listener == null) {
            return;
        }
        listener.onLocationChanged(new AMapLocation(fix, addressOf(fix)));
    }

    private String addressOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            String line = found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
            return line != null ? line : "";
        } catch (Exception e) {
            return "";
        }
    }
}
