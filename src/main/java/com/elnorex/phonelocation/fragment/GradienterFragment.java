/*
 * Shows device tilt: while the fragment is resumed, orientation sensor readings drive a LevelView
 * and two degree labels, and listening stops in onPause.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.wiget.LevelView;

import java.util.Objects;

/**
 * 水平仪
 */
public class GradienterFragment extends BaseFragment {

    private LevelView levelView;
    private TextView horizontalText;
    private TextView verticalText;
    private SensorManager sensorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gradienter, container, false);
        initViews(view);
        initSensorManager();
        return view;
    }

    /**
     * Throws if the fragment is not attached; runs in onCreateView, before onResume registers the
     * sensor.
     */
    private void initSensorManager() {
        sensorManager = (SensorManager) Objects.requireNonNull(this.getActivity())
                .getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 注册方向传感器
     */
    private void registerSensor() {
        if (sensorManager != null) {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Sensor listening is tied to the resumed state: onPause stops it and onResume starts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensor();
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            float[] values = event.values;
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // For the orientation sensor, values[1] is pitch and values[2] roll; roll is
                // negated for the X axis. For example, roll 3.6 gives tiltX -3.6 and the label
                // -4°, and pitch 2.4 gives 2°.
                float tiltY = values[1];
                float tiltX = -values[2];
                levelView.setTilt(tiltX, tiltY);
                horizontalText.setText(Math.round(tiltX) + "\u00b0");
                verticalText.setText(Math.round(tiltY) + "\u00b0");
            }
        }
    };


    /**
     * 初始化控件
     */
    private void initViews(View view) {

        levelView = view.findViewById(R.id.mLevelView);
        horizontalText = view.findViewById(R.id.tvHorz);
        verticalText = view.findViewById(R.id.tvVert);
    }

}
