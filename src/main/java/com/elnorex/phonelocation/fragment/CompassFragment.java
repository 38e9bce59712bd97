/*
 * Runs a live compass page. onCreateView finds the views and the sensor manager; onResume and
 * onPause register and unregister the orientation listener, which must happen after onCreateView.
 * Each reading goes through a jitter filter, then to compassView and, unless the view is locked,
 * to a label built by directionOf from the sector name and the rounded degrees.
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
import com.elnorex.phonelocation.wiget.CompassView;

import java.util.Objects;

/**
 * 指南针: the compass page of CompassActivity. The orientation sensor turns compassView; the
 * activity's toolbar toggles its lock, so the view's own lock label is hidden.
 */
public class CompassFragment extends BaseFragment {

    /**
     * Sector labels in clockwise order; index 0 is the north sector, and the order must match the
     * index formula in directionOf.
     */
    private static final String[] DIRECTIONS = {"\u5317", "\u4e1c\u5317", "\u4e1c", "\u4e1c\u5357",
            "\u5357", "\u897f\u5357", "\u897f", "\u897f\u5317"};

    public CompassView compassView;
    private TextView directionView;
    private SensorManager sensorManager;
    /**
     * Starts at 0, and 0 switches the jitter filter off, so the first reading is always shown.
     */
    private float lastAzimuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        compassView = view.findViewById(R.id.mCompassView);
        compassView.setLockIsShow(false);
        directionView = view.findViewById(R.id.tvDirection);
        // Throws NullPointerException if the fragment has no activity at this point.
        sensorManager = (SensorManager) Objects.requireNonNull(this.getActivity())
                .getSystemService(Context.SENSOR_SERVICE);
        return view;
    }

    /**
     * Pairs with onPause, so the sensor only reports while the page is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Eight 45° sectors centred on the cardinal and intercardinal directions; 22.5 is still north.
     */
    static String directionOf(float degree) {
        if (degree <= 22.5 || degree >= 337.5) {
            return DIRECTIONS[0];
        }
        // Example: 100 gives (100 - 22.5) / 45 ≈ 1.72, rounded up to 2; 67.5 gives exactly 1, so
        // each sector owns its upper bound and 67.6 moves to index 2.
        return DIRECTIONS[(int) Math.ceil((degree - 22.5) / 45.0) % 8];
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                return;
            }
            float degree = event.values[0];
            // As in GPSFragment: changes that round to 0° from the last shown azimuth are skipped.
            if (lastAzimuth != 0 && Math.abs(Math.round(lastAzimuth - degree)) == 0) {
                return;
            }
            lastAzimuth = degree;
            compassView.setDegree(degree);
            // While locked the needle and the text keep their values.
            if (!compassView.isLocked()) {
                // Example: 100.4 shows the label DIRECTIONS[2], then 100, then the degree sign.
                directionView.setText(directionOf(degree) + Math.round(degree) + "\u00b0");
            }
        }
    };
}
