/*
 * Measures a route on an AMap map from points the user taps. Each tap adds a marker and a polyline
 * through all markers so far. The running total of straight-line segment lengths appears in
 * distanceView and in the newest marker's info window. Tapping that info window undoes the last
 * point, and ivDelete clears everything. markers and polylines grow in step, one entry each per
 * tap, which lets undo simply drop the last of both. The MapView is created in initMap and
 * receives the activity's pause, resume, save and destroy calls, and a shared-preference flag
 * controls a usage dialog.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteSurveyActivity extends BaseActivity implements AMap.OnMapClickListener {


    private MapView mapView;
    private AMap aMap = null;
    private TextView distanceView;
    /**
     * Markers in tap order, with index 0 as the start point. Its size stays equal to polylines'
     * size, because each tap adds one of each and undo and delete remove them together.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Each entry is a full path through every marker present when it was drawn, so removing the
     * newest leaves one that already traces the remaining markers.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Position of the newest tap. The info-window adapter builds a view only for a marker whose
     * position is this same object.
     */
    private LatLng lastPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_survey;
    }

    @Override
    protected void initContent() {
        setTitle("线路测量");
        mapView = findViewById(R.id.mMapView);
        distanceView = findViewById(R.id.tvDistance);
        findViewById(R.id.ivMapNear).setOnClickListener(v -> {
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        });
        findViewById(R.id.ivMapFar).setOnClickListener(v -> {
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        });
        // Destroys every marker and removes every polyline from the map before emptying the lists.
        // It resets lastPoint so no old marker can match it, and shows a zero distance again.
        findViewById(R.id.ivDelete).setOnClickListener(v -> {
            for (Marker marker : markers) {
                marker.destroy();
            }
            markers.clear();
            markers = new ArrayList<>();
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            polylines.clear();
            polylines = new ArrayList<>();
            lastPoint = null;
            distanceView.setText("距离长：0.0m");
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMap dereferences mapView, so initContent must have assigned it before this call. The
        // usage dialog comes after the map is set up.
        initMap(savedInstanceState);
        showFirstUseDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView lifecycle forwarding; together with onPause, onResume and onSaveInstanceState it
        // keeps the AMap view in step with the activity.
        mapView.onDestroy();
    }

    /**
     * Undo for the last point. Only the newest marker gets an info window (see
     * createInfoWindowView), so the clicked marker is the one dropped from the end of the list.
     * After the newest polyline is also removed, the distance and lastPoint are recomputed from
     * what is left, and the new last marker's window is opened. If markers is already empty,
     * remove(-1) throws and the catch leaves everything unchanged.
     */
    AMap.OnInfoWindowClickListener infoWindowClickListener = marker -> {
        try {
            markers.remove(markers.size() - 1);
            marker.destroy();
            if (polylines.size() != 0) {
                Polyline polyline = polylines.get(polylines.size() - 1);
                polyline.remove();
                polylines.remove(polyline);
            }
            // With one marker left only the start point remains, so zero is shown instead of the
            // label formatRouteLength returns for that case.
            distanceView.setText(markers.size() <= 1 ? "距离长：0.0m" : "距离长：" + formatRouteLength());
            if (markers.size() != 0) {
                Marker newest = markers.get(markers.size() - 1);
                lastPoint = newest.getPosition();
                newest.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Both hooks return the same view, so whichever one AMap consults gets the distance layout.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            return createInfoWindowView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoWindowView(marker);
        }
    };

    @NonNull
    private View createInfoWindowView(Marker marker) {
        // This is a reference comparison, not equals. Only a marker whose position is the very
        // LatLng object held in lastPoint gets a window; every other marker gets null.
        if (marker.getPosition() != lastPoint) {
            return null;
        }
        View infoContent = LayoutInflater.from(activity).inflate(R.layout.inforwindow_route_survey, null);
        ((TextView) infoContent.findViewById(R.id.tvDistance)).setText(formatRouteLength());
        return infoContent;
    }

    /**
     * Sums the straight-line distance between each pair of consecutive markers in tap order, and
     * returns the start label for 0 or 1 markers. Totals above 1 km go to AppConfig.formatDecimal
     * in km, and anything else in metres. For example, 600 m + 700 m = 1300 m gives 1.3 > 1 and
     * the km branch. Exactly 1000 m gives 1.0, which is not > 1, so it stays in metres.
     */
    private String formatRouteLength() {
        if (markers.size() <= 1) {
            return "起点";
        }
        double length = 0;
        Marker lastMarker = null;
        for (int i = 0; i < markers.size(); i++) {
            // The first marker only seeds lastMarker; every later one adds the distance from its
            // predecessor.
            if (lastMarker == null) {
                lastMarker = markers.get(i);
            } else {
                length += AMapUtils.calculateLineDistance(lastMarker.getPosition(), markers.get(i).getPosition());
                lastMarker = markers.get(i);
            }
        }
        double kilometers = length / 1000;
        return kilometers > 1 ? AppConfig.formatDecimal(kilometers, 1) + "km" : AppConfig.formatDecimal(length, 1) + "m";
    }

    private void showFirstUseDialog() {
        // Defaults to true when the key is absent, so the dialog appears on first use.
        boolean isFirstRouteSurvey = (boolean) SharePreferenceUtils.get("IS_FIRST_ROUTE_SURVEY", true);
        if (isFirstRouteSurvey) {
            MessageDialog.Builder builder = new MessageDialog.Builder(activity, "使用说明",
                    "点击地图上任意多点进行测距", "我知道了");
            builder.setConfirmListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The flag is cleared only in onConfirm, so the dialog reappears on later
                    // visits until its confirm button is used.
                    SharePreferenceUtils.put("IS_FIRST_ROUTE_SURVEY", false);
                }
            });
            builder.show(false);
        }
    }

    AMap.OnMyLocationChangeListener myLocationChangeListener = location -> {
        if (location != null) {
            // The map starts in type 4. The first fix switches its style to type 5, keeping the
            // icon and interval, and centres at zoom 15, so the camera jumps only once.
            if (mapView.getMap().getMyLocationStyle().getMyLocationType() == 4) {
                MyLocationStyle myLocationStyle = mapView.getMap().getMyLocationStyle();
                myLocationStyle.myLocationType(5);
                mapView.getMap().setMyLocationStyle(myLocationStyle);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location
                        .getLongitude()), 15f));
            }
        }
    };


    @Override
    public void onMapClick(LatLng latLng) {
        // Set before the marker is added, so the info window shown at the end of this method is
        // checked against the new tap.
        lastPoint = latLng;
        MarkerOptions markerOptions = new MarkerOptions();
        // The first tap gets the start icon and later taps get the current-point icon.
        if (markers.size() == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.play_start_focus1));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.route_survey_current_dot_map1));
        }
        markerOptions.position(latLng);
        markerOptions.setInfoWindowOffset(0, 20);
        Marker marker = aMap.addMarker(markerOptions);
        // With at least two markers already present, the previous newest one is switched to the
        // plain dot. With only one present, that marker is the start and keeps its icon. For
        // example, on the third tap the size is 2, so marker 1 becomes a dot.
        if (markers.size() > 1) {
            markers.get(markers.size() - 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_survey_dot_map1));
        }
        markers.add(marker);
        // Drawn after the add, so the new polyline includes this point and polylines grows by one,
        // matching markers.
        drawRoute();
        marker.showInfoWindow();
        // A single point leaves distanceView unchanged; the total appears from the second tap on.
        if (markers.size() > 1) {
            distanceView.setText("距离长：" + formatRouteLength());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void drawRoute() {
        // Guards an empty list. After onMapClick there is at least one marker, so each tap adds
        // exactly one polyline.
        if (markers.size() < 1) {
            return;
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (Marker marker : markers) {
            latLngList.add(marker.getPosition());
        }
        // Draws a new line through all markers instead of extending the old one; the previous line
        // stays in polylines so undo can fall back to it.
        Polyline polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(latLngList).width(16)
                .color(android.graphics.Color.argb(255, 140, 106, 84)));
        polylines.add(polyline);

    }

    private void initMap(Bundle savedInstanceState) {
        // The saved state goes to MapView.onCreate before getMap is called, as the AMap MapView
        // expects its onCreate first.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(2);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.amap_location_icon));
        myLocationStyle.interval(5000);
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        // Connects the distance info window, the first-fix camera move, tap-to-add and
        // info-window-tap undo to this map.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnMyLocationChangeListener(myLocationChangeListener);
        aMap.setOnMapClickListener(this);
        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
    }

}
