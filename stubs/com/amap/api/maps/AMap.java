/*
 * Pan and pinch gestures are not handled; only tap(x, y) turns a screen point into a coordinate.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map controller: keeps what the code puts on the map (markers,
 * polylines, camera target and zoom, my-location style, UI flags, listeners). Camera changes
 * reach the camera listener; with my-location on, the device's fixes (through
 * {@link AMapLocationClient}) reach the my-location listener and, for the following types, move
 * the camera. Screen and map coordinates are related by the Web Mercator projection. Nothing is
 * drawn except info windows, which are child views of the {@link MapView}.
 */
public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 10);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation;
    private AMapLocationClient locationClient;
    private long locationInterval;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        updateLocating();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double dx = worldX(ne.longitude) - worldX(sw.longitude);
            double dy = worldY(sw.latitude) - worldY(ne.latitude);
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            if (width > 0 && height > 0 && (dx > 0 || dy > 0)) {
                zoom = (float) (Math.log(Math.min(dx > 0 ? width / dx : Double.MAX_VALUE,
                        dy > 0 ? height / dy : Double.MAX_VALUE)) / Math.log(2));
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        cameraPosition = CameraPosition.fromLatLngZoom(target, zoom);
        // Both callbacks run at once, once per update, and only from moveCamera or animateCamera.
        // The AMap SDK also reports gesture moves and calls onCameraChange repeatedly during
        // animations.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /** Applied at once, like {@link #moveCamera}; there is no animation to watch. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new MapPolyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** A tap at (x, y) on the view: the click listener gets the coordinate under it. */
    void tap(float x, float y) {
        if (mapClickListener == null) {
            return;
        }
        double scale = Math.pow(2, cameraPosition.zoom);
        double px = worldX(cameraPosition.target.longitude) + (x - view.getWidth() / 2.0) / scale;
        double py = worldY(cameraPosition.target.latitude) + (y - view.getHeight() / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - py / 128))));
        mapClickListener.onMapClick(new LatLng(lat, px / 256 * 360 - 180));
    }

    /** The view is gone: locating stops and the info window closes. */
    void destroy() {
        myLocationEnabled = false;
        updateLocating();
        hideInfoWindow();
    }

    /** Web Mercator x of a longitude at zoom 0 (0..256). */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    /** Web Mercator y of a latitude at zoom 0 (0..256, north at 0). */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    /** Starts, restarts (new interval) or stops the map's own locating. */
    private void updateLocating() {
        long interval = myLocationStyle.getInterval();
        if (locationClient != null && (!myLocationEnabled || interval != locationInterval)) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (myLocationEnabled && locationClient == null) {
            locationInterval = interval;
            locationClient = new AMapLocationClient(view.getContext());
            locationClient.setLocationOption(new AMapLocationClientOption().setInterval(interval));
            locationClient.setLocationListener(this::onMyLocation);
            locationClient.startLocation();
        }
    }

    /**
     * Types 1 (locate, first fix only), 2 (follow), 3 (map rotate) and 4 (location rotate) centre
     * the camera on the fix; the others leave it.
     */
    private void onMyLocation(AMapLocation fix) {
        if (fix.getErrorCode() != 0) {
            return;
        }
        int type = myLocationStyle.getMyLocationType();
        boolean first = myLocation == null;
        myLocation = fix;
        // Types 3 and 4 only re-centre here, where the SDK also turns the map or the location icon
        // by the bearing. Type 1 keeps locating and only stops re-centring, while the SDK locates
        // once.
        if (type == 2 || type == 3 || type == 4 || (type == 1 && first)) {
            moveCamera(new CameraUpdate(new LatLng(fix.getLatitude(), fix.getLongitude()), Float.NaN, 0, null, 0));
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(fix);
        }
    }

    /**
     * The adapter's window, else its contents, becomes a child of the map view; a click on it
     * reaches the info-window click listener. One window at a time.
     */
    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        // With no adapter no window appears, whereas the AMap SDK shows its default window with
        // the marker's title and snippet.
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindowView = window;
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            view.removeView(infoWindowView);
        }
        infoWindowView = null;
        infoWindowMarker = null;
    }

    private class MapMarker extends Marker {
        MapMarker(MarkerOptions options) {
            super(options);
        }

        @Override
        public void showInfoWindow() {
            if (markers.contains(this)) {
                AMap.this.showInfoWindow(this);
            }
        }

        @Override
        public void destroy() {
            markers.remove(this);
            if (infoWindowMarker == this) {
                hideInfoWindow();
            }
        }
    }

    private class MapPolyline extends Polyline {
        MapPolyline(PolylineOptions options) {
            super(options);
        }

        @Override
        public void remove() {
            polylines.remove(this);
        }
    }
}
