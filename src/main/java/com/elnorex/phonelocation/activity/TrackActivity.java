/*
 * Records a route-tracking session as a TrackLite row and shows the user's position on an AMap
 * view. An open session is the row whose endTime is 0. initContent looks that row up, closes it if
 * 24 hours have passed, and otherwise resumes the minute timer and shows the elapsed time and
 * distance. The track button is limited to VIP users and either opens a new row or ends the open
 * one through saveTrack. Lifecycle callbacks are forwarded to mapView, and two map listeners
 * supply myLocation and centerLocation for the coordinate text.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.listener.DistanceCallback;
import com.elnorex.phonelocation.sqlite.TrackLite;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.DateUtil;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.TrackManager;

import org.litepal.LitePal;

public class TrackActivity extends BaseActivity {
    private TextView durationView;
    private TextView distanceView;
    private TextView trackButton;
    private TextView latLngView;
    private MapView mapView;
    private AMap aMap = null;
    /**
     * myLocation is taken from the first fix only; centerLocation is refreshed after every camera
     * move.
     */
    private Location myLocation, centerLocation;
    /**
     * Holds the open session row, or null when no session is running.
     */
    private TrackLite currentTrack;
    private TrackCountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track;
    }

    /**
     * initMap sets location type 4. The first fix seen under type 4 records myLocation, switches
     * the style to type 5 and centres the camera at zoom 15. Later fixes fail the check, so the
     * camera is moved only once.
     */
    AMap.OnMyLocationChangeListener myLocationChangeListener = (Location location) -> {
        if (null != location) {
            if (mapView.getMap().getMyLocationStyle().getMyLocationType() == 4) {
                myLocation = location;
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(5);
                mapView.getMap().setMyLocationStyle(myLocationStyle);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                updatePositionText();
            }
        }
    };
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Only latitude and longitude of the camera target are copied into this Location.
            centerLocation = new Location("");
            centerLocation.setLatitude(cameraPosition.target.latitude);
            centerLocation.setLongitude(cameraPosition.target.longitude);
            updatePositionText();
        }
    };

    private void updatePositionText() {
        // either callback may come first; both positions are needed
        if (myLocation == null || centerLocation == null) {
            return;
        }
        // Longitude is printed before latitude, each to six decimals, with one line per point.
        latLngView.setText("我的位置：" + AppConfig.formatNumber(myLocation.getLongitude(), 6) + "," + AppConfig.formatNumber(myLocation.getLatitude(), 6) + "\n" +
                "屏幕中点：" + AppConfig.formatNumber(centerLocation.getLongitude(), 6) + ","
                + AppConfig.formatNumber(centerLocation.getLatitude(), 6));
    }

    /**
     * Example: a track resumed 23 hours after it started gets start + 86,400,000 − now, which is
     * about 3,600,000 ms, so it expires exactly 24 hours after its start.
     */
    private void startTimer() {
        // Runs until 24 h (86,400,000 ms) after the track's start and ticks every 60,000 ms.
        // onFinish closes the track when it expires.
        timer = new TrackCountDownTimer(currentTrack.getStartTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis(), 60 * 1000);
        timer.start();
    }

    /**
     * The new row gets the current time as its start. The button text and timer change only if
     * save succeeds; a failed save leaves the screen unchanged.
     */
    private void showStartDialog() {
        MessageDialog.Builder dialog = new MessageDialog.Builder(activity, "温馨提示", "是否开启路线追踪，开启后将记录您的线路", "开启");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                currentTrack = new TrackLite();
                currentTrack.setStartTime(System.currentTimeMillis());
                if (currentTrack.save()) {
                    ToastUtils.showToast(activity, "已开启路线追踪");
                    trackButton.setText("结束追踪");
                    startTimer();
                }
            }
        });
        dialog.setCancelable(false).show(false);
    }

    /**
     * The null check allows calls from onDestroy and the stop dialog when no timer is running, and
     * clearing the field makes a second call harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showStopDialog() {
        MessageDialog.Builder dialog = new MessageDialog.Builder(activity, "温馨提示", "是否结束路线追踪，结束后将保存记录，可在历史中查看", "结束");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The timer is cancelled before saving so that onFinish cannot end the same track
                // a second time.
                stopTimer();
                saveTrack(System.currentTimeMillis());
            }
        });
        dialog.setCancelable(false).show(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stopping the timer here keeps onTick from writing to views after the activity is gone.
        stopTimer();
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

    @Override
    protected void initContent() {
        setTitle("线路追踪");
        durationView = findViewById(R.id.tvDuration);
        distanceView = findViewById(R.id.tvDistance);
        trackButton = findViewById(R.id.tvTrack);
        latLngView = findViewById(R.id.tvLatLongitude);
        mapView = findViewById(R.id.mMapView);
        findViewById(R.id.ivMapNear).setOnClickListener((v) -> aMap.moveCamera(CameraUpdateFactory.zoomIn()));
        findViewById(R.id.ivMapFar).setOnClickListener((v) -> aMap.moveCamera(CameraUpdateFactory.zoomOut()));
        // A stored endTime of 0 marks the one session still in progress.
        currentTrack = LitePal.where("endTime = ?", "0").findFirst(TrackLite.class);
        if (currentTrack != null) {
            // 1000*60*60*24 is 86,400,000 ms. An overdue track is closed at start + 24 h − 1 s,
            // whatever the current time, so a track started at 08:00 ends at 07:59:59 the next
            // day.
            if (System.currentTimeMillis() - currentTrack.getStartTime() >= 1000 * 60 * 60 * 24) {
                saveTrack(currentTrack.getStartTime() + 1000 * 60 * 60 * 24 - 1000);
                MessageDialog.Builder dialog = new MessageDialog.Builder(activity, "线路追踪过长提示", "您已达到路线追踪最大时间24小时，已为您结束追踪，点击右下角可查看记录",
                        "我知道了");
                dialog.setCancelable(false).show(false);
                // Clearing this skips the resume block below and sets the button text to start.
                currentTrack = null;
            }
        }

        if (currentTrack != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Integer division gives whole minutes, so 150,000 ms shows as 2 minutes.
            durationView.setText("时间长：" + ((currentTimeMillis - currentTrack.getStartTime()) / (60 * 1000)) + "分钟");
            startTimer();
            TrackManager.getInstance().queryDistance(activity, currentTrack.getStartTime(), currentTimeMillis, new DistanceCallback() {
                @Override
                public void onDistance(double m) {
                    distanceView.setText("线路长：" + m + "m");
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
        trackButton.setText(currentTrack != null ? "结束追踪" : "开始追踪");
        trackButton.setOnClickListener((v) -> {
            // Users who are not VIP get a dialog handled by TrackPayListener and go no further.
            if (!InputValidator.isVip()) {
                MessageDialog.Builder dialog = new MessageDialog.Builder(activity, "温馨提示",
                        "非VIP用户使用线路追踪功能受限！" + "\n是否了解VIP用户权限？",
                        "去了解");
                dialog.setConfirmListener(new TrackPayListener(this));
                dialog.setCancelable(false).show(false);
                return;
            }
            // Whether tracking is active is read from the database rather than from currentTrack:
            // it means some row has endTime 0.
            boolean isTracking = LitePal.count(TrackLite.class) > 0 &&
                    (LitePal.where("endTime = ?", "0").count(TrackLite.class) > 0);
            if (isTracking) {
                showStopDialog();
            } else {
                showStartDialog();
            }
        });
        findViewById(R.id.tvRecord).setOnClickListener((view) -> {
            startActivity(new Intent(activity, TrackRecordActivity.class));
        });
    }

    /**
     * The open row is looked up again. endTime, name and distance are written only inside
     * onDistance, so a failed query leaves the row open and shows a toast instead. For example,
     * 2,500 m is stored as a distance of 2.5.
     */
    private void saveTrack(final long endTime) {
        final TrackLite lite = LitePal.where("endTime = ?", "0").findFirst(TrackLite.class);
        TrackManager.getInstance().queryDistance(activity, lite.getStartTime(), endTime, new DistanceCallback() {
            @Override
            public void onDistance(double m) {
                lite.setEndTime(endTime);
                // The name is the start time as yyyyMMddHHmm, then a newline, then the end time as
                // yyyy-MM-dd HH:mm.
                lite.setName("线路_" + DateUtil.format(lite.getStartTime(), "yyyyMMddHHmm")
                        + "\n" + DateUtil.format(endTime, "yyyy-MM-dd HH:mm"));
                lite.setDistance(m / 1000);
                if (lite.save()) {
                    ToastUtils.showToast(activity, "已完成路线追踪");
                    trackButton.setText("开始追踪");
                    distanceView.setText("线路长：0m");
                    durationView.setText("时间长：0分钟");
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(activity, "线路记录失败，请重试");
            }
        });
    }

    /**
     * An inner class so it can reach the activity's views and currentTrack. Each tick refreshes
     * the minute count, and finishing ends the track at the real current time.
     */
    class TrackCountDownTimer extends CountDownTimer {
        public TrackCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            saveTrack(System.currentTimeMillis());
        }

        @Override
        public void onTick(long millisUntilFinished) {
            durationView.setText("时间长：" + ((System.currentTimeMillis() - currentTrack.getStartTime()) / (60 * 1000)) + "分钟");
        }
    }

    /**
     * mapView.onCreate must run before getMap is used. The style sets a custom icon, a 2000 ms
     * interval and type 4, which the location listener depends on; the listeners are attached
     * last.
     */
    private void initMap(Bundle savedInstanceState) {
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        uiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
        uiSettings.setScaleControlsEnabled(false);// 控制比例尺控件是否显示
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location));// 设置小蓝点的图标
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(myLocationChangeListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
    }
}
