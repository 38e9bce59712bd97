package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map controller: keeps what the code puts on the map (overlays, centre
 * and zoom, my-location switch, data and display settings, indoor switch, loaded callback).
 * The map counts as loaded once its view has handed it out and the main thread comes round;
 * the loaded callback set by then is called once. Nothing is drawn.
 */
public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 4;
    private static final float MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapLoadedCallback mapLoadedCallback;
    private boolean loaded;

    BaiduMap() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (mapLoadedCallback != null) {
                mapLoadedCallback.onMapLoaded();
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** A callback set after loading is not called, as in the SDK. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = loaded ? null : callback;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** The map's centre and zoom now, as in the SDK. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The my-location point last set, as in the SDK. */
    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /**
     * Takes effect at once, not as the SDK's animated move: a null target or NaN zoom keeps the
     * current one, and zoom is clamped, so 25 becomes 21.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        LatLng target = update.status.target != null ? update.status.target : mapStatus.target;
        float zoom = Float.isNaN(update.status.zoom) ? mapStatus.zoom : update.status.zoom;
        mapStatus = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay; the my-location point stays. */
    public void clear() {
        overlays.clear();
    }
}
