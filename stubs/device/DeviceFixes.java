package device;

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
 * Part of the location stand-ins (AMap's and Baidu's clients): the device's own fixes from
 * Android's LocationManager, starting with the newest last known fix, reported on the main thread.
 * Without location permission, or with no enabled provider, the client's error code is reported.
 */
public abstract class DeviceFixes {

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean started;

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

    protected DeviceFixes(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** A fix from the device, on the main thread. */
    protected abstract void report(Location fix);

    /** An error code of the client's own kind, on the main thread. */
    protected abstract void reportError(int code);

    protected void startFixes(List<String> providers, long interval, int noPermission, int noProvider) {
        if (started) {
            return;
        }
        started = true;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            started = false;
            handler.post(() -> reportError(noPermission));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        boolean enabled = false;
        for (String provider : providers) {
            if (manager == null || !manager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                // Fixes come straight from Android's providers in WGS-84, not through AMap's or
                // Baidu's services, which report positions in their own shifted coordinates
                // (GCJ-02 or BD-09) within China.
                manager.requestLocationUpdates(provider, Math.max(0, interval), 0, fixListener, Looper.getMainLooper());
                enabled |= manager.isProviderEnabled(provider);
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable: the others still report
            }
        }
        if (!enabled) {
            handler.post(() -> reportError(noProvider));
        } else if (last != null) {
            final Location first = last;
            handler.post(() -> report(first));
        }
    }

    /** Stops locating and drops pending reports. */
    protected void stopFixes() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
    }

    /** The Geocoder's address of the fix, or null where it finds none. */
    protected Address addressOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Addresses come from Android's Geocoder, looked up on the calling thread, not from
            // the map services' own reverse geocoding; without a Geocoder backend on the device
            // this gives null.
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
