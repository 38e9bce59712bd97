/*
 * Shows one recorded track on a map. The track passed in the intent supplies its name, length and
 * duration, and its time range is used to query the points from the track service. When points
 * arrive, they are drawn as a textured polyline, the camera fits the first and last points, and a
 * marker replays the route; the control text toggles the replay. The MapView follows the
 * activity's lifecycle callbacks, and the marker is stopped on destroy.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.listener.TrackPointListener;
import com.elnorex.phonelocation.sqlite.TrackLite;
import com.elnorex.phonelocation.util.DateUtil;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.TrackManager;

import java.util.ArrayList;
import java.util.List;

public class TrackRecordDetailsActivity extends BaseActivity {

    private MapView mapView = null;
    private AMap aMap = null;
    private TextView distanceView, durationView, controlView;
    private TrackLite track;
    private SmoothMoveMarker moveMarker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_record_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMap uses mapView, which only initContent assigns, so initContent has to have run
        // before this call.
        initMap(savedInstanceState);
    }


    @Override
    protected void initContent() {

        // The track is the Parcelable extra that TrackRecordActivity attaches under EXTRA_DATA.
        this.track = getIntent().getParcelableExtra("EXTRA_DATA");
        setTitle(track.getName());
        mapView = findViewById(R.id.mMapView);
        distanceView = findViewById(R.id.tvDistance);
        durationView = findViewById(R.id.tvDuration);
        controlView = findViewById(R.id.tvControl);
        findViewById(R.id.ivMapNear).setOnClickListener(v -> aMap.moveCamera(CameraUpdateFactory.zoomIn()));
        findViewById(R.id.ivMapFar).setOnClickListener(v -> aMap.moveCamera(CameraUpdateFactory.zoomOut()));
        controlView.setOnClickListener(v -> {
            if (moveMarker == null) {
                ToastUtils.show(activity, "无线路记录");
                return;
            }
            // The label text holds the replay state: 播放轨迹 means stopped, so a tap starts the move
            // and switches the label to 停止轨迹, and the next tap reverses both.
            if (controlView.getText().toString().equals("播放轨迹")) {
                moveMarker.startSmoothMove();
                controlView.setText("停止轨迹");
            } else {
                moveMarker.stopMove();
                controlView.setText("播放轨迹");
            }
        });
        // The stored distance is multiplied by 1000 for display, so a value of 1.5 is shown as
        // 线路长：1500.0m.
        distanceView.setText("线路长：" + track.getDistance() * 1000.0 + "m");
        durationView.setText("时间长：" + DateUtil.formatDuration(track.getEndTime() - track.getStartTime()));
        // The loading dialog is dismissed in the empty branch and on error below, and in drawTrack.
        showLoading();
        // Points are queried for the track's start-to-end time window rather than read from the
        // stored row.
        TrackManager.getInstance().queryTrack(track.getStartTime(), track.getEndTime(), new TrackPointListener() {
            @Override
            public void onTrackLoaded(HistoryTrack mapData) {
                // A null or empty list from getPoints() draws nothing, and moveMarker stays null, so the
                // play button only shows a toast.
                if (mapData.getPoints() == null || mapData.getPoints().size() == 0) {
                    dismissProgressDialog();
                    ToastUtils.show(activity, "无线路记录");
                } else {
                    drawTrack(mapData);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.show(activity, "查询线路记录失败，请重试：" + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A playing track stops with the screen, before its map goes.
        if (moveMarker != null) {
            moveMarker.stopMove();
        }
        mapView.onDestroy();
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

    private List<LatLng> convertToLatLngs(HistoryTrack data) {

        List<LatLng> result = new ArrayList<>();
        // A point that throws during conversion is logged and skipped, so the result can be
        // shorter than the point list.
        for (Point point : data.getPoints()) {
            try {
                result.add(new LatLng(point.getLat(), point.getLng()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private void drawTrack(HistoryTrack data) {

        List<LatLng> latLngList = convertToLatLngs(data);
        drawPolyline(latLngList);
        // The loading dialog is dismissed only after the polyline is added and the camera is
        // moved.
        dismissProgressDialog();

        moveMarker = new SmoothMoveMarker(aMap);
        moveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.smooth_marker_icon));
        LatLng driverPosition = latLngList.get(0);
        // The list index nearest the start position is found, that entry is replaced by the start
        // position, and the replay begins from that index.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngList, driverPosition);
        latLngList.set(pair.first, driverPosition);
        // subList is a view over latLngList, not a copy, so it reflects the replacement made on
        // the line above.
        List<LatLng> subList = latLngList.subList(pair.first, latLngList.size());
        moveMarker.setPoints(subList);
        // One unit of duration per five points, with a floor of 5: 12 points give 2, which is
        // raised to 5, while 60 points give 12.
        int duration = latLngList.size() / 5;
        moveMarker.setTotalDuration(duration < 5 ? 5 : duration);
        moveMarker.startSmoothMove();
    }

    private void drawPolyline(List<LatLng> latLngList) {

        aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_6_arrow))
                .addAll(latLngList)
                .useGradient(true)
                .width(18));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Bounds are built from the two end points only, with 100 as the padding.
        builder.include(latLngList.get(0));
        builder.include(latLngList.get(latLngList.size() - 1));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private void initMap(Bundle savedInstanceState) {

        mapView.onCreate(savedInstanceState);
        // The map is fetched from the view only while aMap is unset.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
    }
}
