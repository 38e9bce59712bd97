/*
 * Shows the device's coordinates, altitude, compass heading and air pressure, and opens four
 * feature activities on click. On view creation it checks GPS; if GPS is off, a dialog sends the
 * user to the location settings with request code 2002, and onActivityResult then either starts
 * location or prompts again. Location fixes come from an AMapLocationClient every 30 seconds into
 * locationListener, which fills the coordinate and altitude texts. Orientation and pressure
 * sensors are registered in onResume and unregistered in onPause. sensorListener compares each
 * reading with lastAzimuth or lastPressure and skips ones that do not change the shown value.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.RadarActivity;
import com.elnorex.phonelocation.activity.RouteSurveyActivity;
import com.elnorex.phonelocation.activity.SpeedMeasurementActivity;
import com.elnorex.phonelocation.activity.TrackActivity;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.help.FeatureHelper;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.LogUtil;
import com.elnorex.phonelocation.wiget.CompassView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Objects;

public class GPSFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Last shown pressure and heading; 0 means none yet, so the first reading of each is always
     * displayed.
     */
    private float lastPressure;
    private float lastAzimuth;
    private TextView airPressureView;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView altitudeView;
    public CompassView compassView;
    private TextView directionView;
    private SensorManager sensorManager;
    private AMapLocationClient locationClient;
    private View rightIconView;

    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * 高德定位监听器
     */
    private AMapLocationListener locationListener = location -> {
        if (location != null) {
            // Error code 0 marks a usable fix; any other code is only logged, and the previous
            // text stays on screen.
            if (location.getErrorCode() == 0) {
                String address = location.getAddress();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double altitude = location.getAltitude();
                String latitudeValue = AppConfig.formatCoordinate(latitude);
                String longitudeValue = AppConfig.formatCoordinate(longitude);
                latitudeView.setText(latitudePrefix(latitude) + latitudeValue);
                longitudeView.setText(longitudePrefix(longitude) + longitudeValue);
                // Altitude is rounded to a whole number, e.g. 43.6 becomes 44.
                altitudeView.setText("\u6d77\u62d4 " + Math.round(altitude) + "\u7c73");
            } else {
                LogUtil.logError("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    };

    /**
     * Picks a label by sign only; exactly 0 gives an empty prefix, so the formatted value stands
     * alone.
     */
    private String latitudePrefix(double latitude) {
        if (latitude > 0) {
            return "\u5317\u7eac ";
        } else if (latitude < 0) {
            return "\u5357\u7eac ";
        }
        return "";
    }

    /**
     * Same sign rule as latitudePrefix, applied to longitude.
     */
    private String longitudePrefix(double longitude) {
        if (longitude > 0) {
            return "\u4e1c\u7ecf ";
        } else if (longitude < 0) {
            return "\u897f\u7ecf ";
        }
        return "";
    }

    /**
     * Needs the fragment attached: requireNonNull throws if getActivity returns null. Called from
     * onCreateView, before onResume registers the sensors.
     */
    private void initSensorManager() {
        sensorManager = (SensorManager) Objects.requireNonNull(this.getActivity()).getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * With GPS off, a dialog offers the location settings screen; with it on, location starts at
     * once. Request code 2002 ties the settings result to onActivityResult.
     */
    private void checkGpsAndLocate() {
        if (!GpsUtils.isGpsEnabled(mContext)) {
            MessageDialog.Builder dialog = new MessageDialog.Builder(mContext, "\u63d0\u793a", "\u60a8\u7684GPS\u672a\u6253\u5f00\uff0c\u4e0d\u80fd\u8fdb\u884c\u5b9a\u4f4d\uff0c\u8bf7\u6253\u5f00GPS", "\u6211\u77e5\u9053\u4e86");
            dialog.hideClose();
            dialog.setListener(new MessageDialog.ChoiceListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            2002);
                }
            });
            dialog.show(false);
        } else {
            startLocation();
        }
    }

    /**
     * Orientation uses the SENSOR_DELAY_GAME rate and pressure the slower SENSOR_DELAY_NORMAL;
     * both feed the single sensorListener.
     */
    private void registerSensors() {
        if (sensorManager != null) {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);

            Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void updateRightIconVisibility() {
        boolean show = FeatureHelper.isEnabled() && CacheUtils.canUse(FeatureEnum.LOCATION);
        rightIconView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * unregisterListener with only the listener removes it from every sensor, so one call stops
     * both readings.
     */
    private void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {//GPS设置页面返回
            // Back from the settings screen: if GPS is now on, location starts; if it is still
            // off, the dialog is shown again, so the user is prompted each time they return
            // without enabling it.
            if (GpsUtils.isGpsEnabled(mContext)) {
                startLocation();
            } else {
                checkGpsAndLocate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speedDetection:
                startActivity(new Intent(mContext, SpeedMeasurementActivity.class));
                break;
            case R.id.radar:
                startActivity(new Intent(mContext, RadarActivity.class));
                break;
            case R.id.trace:
                startActivity(new Intent(mContext, TrackActivity.class));
                break;
            case R.id.measurement:
                startActivity(new Intent(mContext, RouteSurveyActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GPS is checked before the layout is inflated; fixes arrive later and asynchronously
        // through locationListener. The EventBus registration made here is undone in onDestroy.
        initSensorManager();
        checkGpsAndLocate();
        View view = inflater.inflate(R.layout.fragment_g_p_s, container, false);
        initViews(view);
        updateRightIconVisibility();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the location client if startLocation created one; it stays null if location was
        // never started.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensors();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent result) {
        if (result != null
                && result.isSucces()) {
            updateRightIconVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensors();
    }

    private void startLocation() {
        // A new client is built on each call, after the one already running is released. The
        // listener is set before startLocation. The interval 30 * 1000 gives 30000 ms, one fix
        // every 30 s.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(mContext);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(30 * 1000);
        // 设置定位参数
        locationOption.setSensorEnable(true);//传感器
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Handles both sensors registered in registerSensors and tells them apart by sensor type.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                float airPressure = event.values[0];
                // A reading is skipped when a previous one exists and AppConfig.round of the
                // difference to 2 places gives 0; otherwise it becomes the new last value and is
                // shown.
                if (lastPressure != 0 && Math.abs(AppConfig.round(Double.valueOf(lastPressure - airPressure), 2)) == 0) {
                    return;
                }
                lastPressure = airPressure;
                airPressureView.setText("\u6c14\u538b " + AppConfig.round(Double.valueOf(airPressure), 2) + "hPa");
            } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float degree = event.values[0];
                // Same check for the heading using Math.round: a last value of 90.2 and a new one
                // of 90.6 differ by -0.4, which rounds to 0, so the reading is skipped. A new
                // value of 91.0 differs by -0.8, which rounds to -1, so it is shown.
                if (lastAzimuth != 0 && Math.abs(Math.round(lastAzimuth - degree)) == 0) {
                    return;
                }
                lastAzimuth = degree;

                compassView.setDegree(degree);
                String directionString = "";
                // Eight 45-degree sectors centred on 0, 45, … 315. The first test covers both ends
                // of the top sector, so 22.5 and 337.5 fall into it. For example, 100 satisfies
                // 67.5 < 100 <= 112.5 and gets the third label.
                if (22.5 >= degree || degree >= 337.5) {
                    directionString = "\u5317";
                } else if (22.5 < degree && degree <= 67.5) {
                    directionString = "\u4e1c\u5317";
                } else if (67.5 < degree && degree <= 112.5) {
                    directionString = "\u4e1c";
                } else if (112.5 < degree && degree <= 157.5) {
                    directionString = "\u4e1c\u5357";
                } else if (157.5 < degree && degree <= 202.5) {
                    directionString = "\u5357";
                } else if (202.5 < degree && degree <= 247.5) {
                    directionString = "\u897f\u5357";
                } else if (247.5 < degree && degree <= 292.5) {
                    directionString = "\u897f";
                } else if (292.5 < degree && degree <= 337.5) {
                    directionString = "\u897f\u5317";
                }
                // The compass receives every new degree, but the text updates only while the
                // compass is not locked.
                if (!compassView.isLocked()) {
                    directionView.setText(directionString + Math.round(degree) + "\u00b0");
                }
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // Assigns the views that locationListener and sensorListener write to, and routes clicks
        // on the four feature views to onClick.
        rightIconView = view.findViewById(R.id.rightIcon);
        compassView = view.findViewById(R.id.mCompassView);
        compassView.setLockIsShow(false);
        directionView = view.findViewById(R.id.tvDirection);
        airPressureView = view.findViewById(R.id.tvAirPressure);
        latitudeView = view.findViewById(R.id.tvLatitude);
        longitudeView = view.findViewById(R.id.tvLongitude);
        altitudeView = view.findViewById(R.id.tvAltitude);
        //功能点击监听
        view.findViewById(R.id.speedDetection)
                .setOnClickListener(this);
        view.findViewById(R.id.radar)
                .setOnClickListener(this);
        view.findViewById(R.id.trace)
                .setOnClickListener(this);
        view.findViewById(R.id.measurement)
                .setOnClickListener(this);
    }
}
