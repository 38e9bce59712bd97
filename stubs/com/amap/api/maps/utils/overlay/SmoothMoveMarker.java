package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's smooth-move marker: a marker on the map that travels along the
 * given points at constant speed, the whole path taking the total duration, moved every 50 ms by
 * a main-thread Handler. stopMove pauses; starting again resumes, or starts over once the end has
 * been reached. The move listener gets the distance left in metres.
 */
public class SmoothMoveMarker {

    public interface MoveListener {
        void move(double distanceLeft);
    }

    private static final long FRAME_MILLIS = 50;

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    /** Distance from the first point to each point, in metres. */
    private double[] along = new double[0];
    private BitmapDescriptor descriptor;
    private Marker marker;
    private MoveListener moveListener;
    private long totalMillis = 10000;
    private double travelled;
    private long startedAt;
    private boolean moving;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            double total = along[along.length - 1];
            double fraction = Math.min(1, (SystemClock.uptimeMillis() - startedAt) / (double) totalMillis);
            travelled = total * fraction;
            marker.setPosition(positionAt(travelled));
            if (moveListener != null) {
                moveListener.move(total - travelled);
            }
            if (fraction < 1) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else {
                moving = false;
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /** Sets the path and puts the marker at its first point. */
    public void setPoints(List<LatLng> points) {
        stopMove();
        this.points.clear();
        this.points.addAll(points);
        along = new double[this.points.size()];
        for (int i = 1; i < along.length; i++) {
            along[i] = along[i - 1] + AMapUtils.calculateLineDistance(this.points.get(i - 1), this.points.get(i));
        }
        travelled = 0;
        if (this.points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(this.points.get(0)).icon(descriptor));
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    /** Seconds for the whole path. */
    public void setTotalDuration(int seconds) {
        totalMillis = Math.max(FRAME_MILLIS, seconds * 1000L);
    }

    public void startSmoothMove() {
        if (moving || points.size() < 2) {
            return;
        }
        double total = along[along.length - 1];
        if (travelled >= total) {
            travelled = 0;
        }
        startedAt = SystemClock.uptimeMillis() - (total == 0 ? 0 : (long) (travelled / total * totalMillis));
        moving = true;
        handler.postDelayed(step, FRAME_MILLIS);
    }

    public void stopMove() {
        moving = false;
        handler.removeCallbacks(step);
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    private LatLng positionAt(double distance) {
        for (int i = 1; i < along.length; i++) {
            if (distance <= along[i]) {
                double segment = along[i] - along[i - 1];
                double t = segment == 0 ? 1 : (distance - along[i - 1]) / segment;
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return points.get(points.size() - 1);
    }
}
