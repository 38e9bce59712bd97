/*
 * GPS radar screen that shows the current latitude, longitude and accuracy from the AMap location
 * client, a used/visible satellite count, and a compass heading. onCreate checks that GPS is on
 * and, if so, starts location updates. If GPS is off, it sends the user to the system location
 * settings and checks again in onActivityResult. onResume registers the orientation sensor and a
 * satellite status listener: a GnssStatus callback on API 24 and above, or the older GpsStatus
 * listener below that. onPause removes both. The satellite handlers update the counts and the list
 * of satellites used in the fix, and the compass listener draws that list on CompassSatelliteView.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.LogUtil;
import com.elnorex.phonelocation.util.PermissionHelper;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.wiget.CompassSatelliteView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GPS雷达
 */
@SuppressLint("MissingPermission")
public class RadarActivity extends BaseActivity {

    /**
     * Both counts are written by describeSatellites and shown as "used/visible".
     */
    private int satelliteCount;
    private int usedSatelliteCount;

    private TextView latitudeText;
    private TextView longitudeText;
    private TextView precisionText;
    private TextView satelliteText;
    private TextView directionText;


    private SensorManager sensorManager;
    private LocationManager locationManager;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private CompassSatelliteView compassView;
    /**
     * 0 doubles as "no reading yet", so the first sample is never filtered out.
     */
    private float lastAzimuth;

    /**
     * Holds only satellites used in the fix. It is refilled on each status update and drawn by the
     * compass listener.
     */
    private List<GpsSatellite> satellites = new ArrayList<>();
    private CompassSensorListener sensorListener = new CompassSensorListener();
    /**
     * Stays null until registerGpsListener runs on API 24 or above. unregisterGpsListener uses
     * this to pick which listener to remove.
     */
    private GnssStatus.Callback gnssStatusCallback;

    /**
     * Despite its name, this builds and starts the AMap location client. Fixes then update the
     * three location text views through the listener below.
     */
    private void initViews() {
        locationClient = new AMapLocationClient(activity);
        locationOption = new AMapLocationClientOption();
        AMapLocationListener locationListener = location -> {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {

                    // 定位的纬度
                    double latitude = location.getLatitude();
                    // 定位经度(单位度)
                    double longitude = location.getLongitude();
                    // 获取位置精度半径
                    double accuracy = location.getAccuracy();
                    //格式化
                    DecimalFormat df = new DecimalFormat("#.000000");


                    // The pattern keeps six decimals. For example, 39.9042 is shown as
                    // "39.904200".
                    latitudeText.setText(df.format(latitude));
                    longitudeText.setText(df.format(longitude));
                    // Accuracy is rounded to whole metres. For example, 12.6 is shown as "13米".
                    precisionText.setText(Math.round(accuracy) + "米");

                } else {
                    //定位失败
                    LogUtil.logError("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        //高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(3 * 1000 * 10);
        // The interval above is 3 × 1000 × 10 = 30000 ms, so a new fix is requested every 30
        // seconds.
        locationOption.setSensorEnable(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * Location starts only when GPS is already enabled. Otherwise a dialog offers the settings
     * screen, and cancelling leaves location unstarted.
     */
    private void checkGpsEnabled() {
        if (!GpsUtils.isGpsEnabled(activity)) {
            MessageDialog.Builder builder = new MessageDialog.Builder(activity, "提示",
                    "您的GPS未打开，不能进行定位，请打开GPS", "我知道了");
            builder.create();
            builder.setListener(new MessageDialog.ChoiceListener() {
                @Override
                public void onConfirm() {
                    // Request code 2002 is what onActivityResult matches to recheck GPS after the
                    // user returns from settings.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                }

                @Override
                public void onCancel() {

                }
            });
            builder.show(false);
        } else {
            initViews();
        }
    }

    // 注册GPS监听
    private void registerGpsListener() {
        // Covers the case where the location service was not obtained in onCreate.
        if (locationManager == null) {
            return;
        }
        // Both coarse and fine location permissions are required. Without either one, a toast is
        // shown and no listener is registered.
        if (!PermissionHelper.hasPermissionCompat(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !PermissionHelper.hasPermissionCompat(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ToastUtils.showToast(activity, "请打开定位使用权限，否则无法使用功能");
            return;
        }
        // The branch taken here decides which listener unregisterGpsListener removes, through
        // whether gnssStatusCallback is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // GpsStatus listeners are refused from Android 11 on; GnssStatus gives the same satellites.
            locationManager.registerGnssStatusCallback(gnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    // The GnssStatus is wrapped as a GpsStatus with a time-to-first-fix of 0, so
                    // both API paths share describeSatellites. Its returned text is ignored here.
                    describeSatellites(GpsStatus.GPS_EVENT_SATELLITE_STATUS, GpsStatus.create(status, 0));
                    satelliteText.setText(usedSatelliteCount + "/" + satelliteCount);
                }
            });
        } else
        locationManager.addGpsStatusListener(gpsStatusListener);
    }

    // 取消GPS监听
    private void unregisterGpsListener() {
        // Runs on every onPause and again in onDestroy. Removing the same listener twice is left
        // to LocationManager.
        if (locationManager == null) {
            return;
        }
        // Once a GNSS callback has been set, the field stays non-null, so the older listener is
        // never removed on those devices.
        if (gnssStatusCallback != null) locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        else
        locationManager.removeGpsStatusListener(gpsStatusListener);
    }

    /**
     * If GPS is still off after returning from settings, the dialog is shown again, which repeats
     * until the user enables it or cancels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            if (GpsUtils.isGpsEnabled(activity)) {
                initViews();
            } else {
                checkGpsEnabled();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radar;
    }

    /**
     * Location and GPS checks start here, and sensorManager is assigned after them; onResume,
     * which registers the sensor, comes after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("GPS雷达");
        // Fetched before checkGpsEnabled and before any listener registration, which both rely on
        // it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkGpsEnabled();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void initContent() {
        compassView = findViewById(R.id.mCompassSatelliteView);
        latitudeText = findViewById(R.id.tvLatitude);
        longitudeText = findViewById(R.id.tvLongitude);
        precisionText = findViewById(R.id.tvPrecision);
        satelliteText = findViewById(R.id.tvBottomRadar);
        directionText = findViewById(R.id.tvDirection);
    }

    @Override
    protected void onDestroy() {
        // 停止GPS监听
        unregisterGpsListener();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Sensor and satellite listeners exist only while the screen is in the foreground, and are
     * paired with the registrations in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        unregisterGpsListener();
    }

    /**
     * Registration repeats on every resume, so permissions granted while the screen was in the
     * background take effect on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The legacy orientation sensor's values[0] is used directly as the azimuth in degrees
            // by CompassSensorListener.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        // 注册GPS的监听
        registerGpsListener();
    }

    /**
     * Fills the counts and the used-satellite list only for satellite-status events. A null status
     * gives the text for zero satellites and leaves the counts unchanged. The returned text is
     * used only for logging.
     */
    private String describeSatellites(int event, GpsStatus gpsStatus) {
        StringBuilder builder = new StringBuilder();
        if (null == gpsStatus) {
            builder.append("搜索到卫星个数：0");
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            // The loop below stops at the status's maximum satellite count even if the iterator
            // has more.
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            int count = 0;
            int usedCount = 0;
            satellites.clear();
            // count includes every satellite iterated, while usedCount and the list include only
            // those with usedInFix.
            while (iterator.hasNext() && count <= maxSatellites) {
                GpsSatellite gpsSatellite = iterator.next();
                if(gpsSatellite.usedInFix()){
                    usedCount++;
                    satellites.add(gpsSatellite);
                }
                count++;
            }
            satelliteCount = count;
            usedSatelliteCount = usedCount;
            builder.append("搜索到卫星个数：" + count);
        }
        return builder.toString();
    }

    /**
     * The older path, used below API 24. It rechecks permissions on every event and then reads the
     * current status from LocationManager.
     */
    private final GpsStatus.Listener gpsStatusListener = event -> {
        // 要判断是否有权限
        if (!PermissionHelper.hasPermissionCompat(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !PermissionHelper.hasPermissionCompat(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ToastUtils.showToast(activity, "请打开定位使用权限，否则无法使用功能");
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing null lets LocationManager allocate the status object.
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        String description = describeSatellites(event, gpsStatus);
        satelliteText.setText(usedSatelliteCount +"/"+satelliteCount);
        LogUtil.logError("定位卫星",""+description);
    };

    /**
     * Inner class so it can read and write lastAzimuth and the views of the activity.
     */
    public class CompassSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            //获取方位角
            float azimuth = event.values[0];
            // Skips the update when the heading moved too little to round to a change. For
            // example, last 90.3 and new 90.6 give round(-0.3) = 0, so nothing is redrawn.
            if(lastAzimuth!=0){
                if(Math.abs(Math.round(lastAzimuth-azimuth))==0){
                    return;
                }
            }
            lastAzimuth=azimuth;
            //设置方向盘的旋转角度
            compassView.update(azimuth,satellites);
            String direction = "";
            // Each label covers a 45° sector centred on its compass point. North wraps around 0,
            // so 10° and 350° are both "N", and 100° falls in (67.5, 112.5], which is "E".
            if ((22.5 >= azimuth) || (azimuth >= 337.5)) {
                direction = "N"; // 北方
            } else if ((22.5 < azimuth) && (azimuth <= 67.5)) {
                direction = "NE"; // 東北
            } else if ((67.5 < azimuth) && (azimuth <= 112.5)) {
                direction = "E"; // 東方
            } else if ((112.5 < azimuth) && (azimuth <= 157.5)) {
                direction = "SE"; // 東南
            } else if ((157.5 < azimuth) && (azimuth <= 202.5)) {
                direction = "S"; // 南方
            } else if ((202.5 < azimuth) && (azimuth <= 247.5)) {
                direction = "SW"; // 西南
            } else if ((247.5 < azimuth) && (azimuth <= 292.5)) {
                direction = "W"; // 西方
            } else if ((292.5 < azimuth) && (azimuth <= 337.5)) {
                direction = "NW"; // 西北
            }
            // Shows the rounded heading with its label. For example, 100.4° is shown as "100°E".
            directionText.setText(Math.round(azimuth) + "°" + direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
