/*
 * Shows live GPS coordinates, altitude and speed from the AMap location SDK, along with the
 * distance recorded since the app was opened. onCreate checks whether GPS is on. If it is off, a
 * dialog sends the user to the system location settings, and onActivityResult checks again under
 * request code 2002. Once GPS is on, startLocation creates a client that delivers fixes about
 * every 5 seconds to locationListener. The listener updates the views and keeps the highest speed
 * seen in maxSpeed.
 */
package com.elnorex.phonelocation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.listener.DistanceCallback;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.LogUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.TrackManager;
import com.elnorex.phonelocation.wiget.ProgressView;

import java.text.DecimalFormat;

@SuppressLint("MissingPermission")
public class SpeedMeasurementActivity extends BaseActivity {
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView elevationView;
    private TextView currentSpeedView;
    private TextView maxSpeedView;
    private TextView distanceView;
    private ProgressView progressView;
    //定位需要的声明
    private AMapLocationClient locationClient = null;//定位发起端
    private AMapLocationClientOption locationOption = null;//定位参数
    private double maxSpeed;
    /**
     * A null location is ignored, and a fix with a non-zero error code is only logged, so the
     * views keep their last values until a good fix arrives.
     */
    private AMapLocationListener locationListener = (AMapLocation location) -> {
        if (null != location) {
            if (location.getErrorCode() == 0) {
                double latitude = location.getLatitude();//获取纬度
                double longitude = location.getLongitude();//获取经度
                double altitude = location.getAltitude();//海拔
                double speed = location.getSpeed(); //获取速度
                // The pattern always prints six decimals, so 39.9 is shown as "39.900000".
                DecimalFormat df = new DecimalFormat("#.000000");
                latitudeView.setText(df.format(latitude));
                longitudeView.setText(df.format(longitude));
                elevationView.setText(Math.round(altitude) + "m");
                double currentSpeed = AppConfig.formatNumber(speed, 1);
                currentSpeedView.setText("当前速度：" + currentSpeed + "米/秒");
                // Converts m/s to km/h for the gauge by multiplying by 3.6. For example, 10.0 m/s
                // becomes 36 km/h on the 120 km/h scale set in initContent.
                progressView.setData((float) (currentSpeed * 3600 / 1000));
                // The raw speed is compared, not the rounded one. maxSpeed starts at 0, so the
                // first positive speed becomes the first maximum.
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                    maxSpeedView.setText("最高速度：" + AppConfig.formatNumber(maxSpeed, 1) + "米/秒");
                }
            } else {
                //定位失败
                LogUtil.logError("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    };

    /**
     * Each call builds a new client. The listener and options, including high accuracy, a 5000 ms
     * interval and sensors enabled, are applied before startLocation begins delivering fixes.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(activity);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(locationListener);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(5000);
        locationOption.setSensorEnable(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * The dialog has no cancel button and cannot be dismissed, so the user's only way out is
     * confirming, which opens the location settings with request code 2002.
     */
    private void checkGpsAndLocate() {
        if (!GpsUtils.isGpsEnabled(activity)) {
            MessageDialog.Builder dialog = new MessageDialog.Builder(activity, "提示", "您的GPS未打开，不能进行定位，请打开GPS", "我知道了");
            dialog.hideCancelButton();
            dialog.setChoiceListener(new MessageDialog.ChoiceListener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.setCancelable(false).show(false);
        } else {
            startLocation();
        }
    }

    @Override
    protected void initContent() {
        setTitle("GPS测速");
        progressView = findViewById(R.id.mProgressView);
        latitudeView = findViewById(R.id.tvLatitude);
        longitudeView = findViewById(R.id.tvLongitude);
        elevationView = findViewById(R.id.tvElevation);
        currentSpeedView = findViewById(R.id.tvSpeedCurrent);
        maxSpeedView = findViewById(R.id.tvSpeedMax);
        distanceView = findViewById(R.id.tvDistance);
        progressView.setScale(120, "km/h");

        // The distance window starts at the stored OPEN_APP_TIME. If nothing is stored, the
        // default is the current time, so the window covers almost no time. The result is shown as
        // raw metres, and errors are ignored.
        long startTime = (long) SharePreferenceUtils.get("OPEN_APP_TIME", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        TrackManager.getInstance().queryDistance(activity, startTime, currentTime, new DistanceCallback() {
            @Override
            public void onDistance(double m) {
                distanceView.setText(m + "m");
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2002 is handled. If GPS is still off on return, checkGpsAndLocate shows the
        // dialog again, so the prompt repeats until GPS is enabled.
        if (requestCode == 2002) {
            if (GpsUtils.isGpsEnabled(activity)) {
                startLocation();
            } else {
                checkGpsAndLocate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkGpsAndLocate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation ran, which needs GPS to have been enabled.
        if (locationClient != null) {
            locationClient.onDestroy();//销毁定位客户端。
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed_measurement;
    }
}
