package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu street-view view (the real one renders through a native library): a
 * plain FrameLayout. setPanorama answers its listener on the main thread: load begun, then
 * loaded (with the position as a JSON description) when longitude and latitude are real
 * coordinates, else failed. No imagery is fetched or drawn.
 */
public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;
    private ImageDefinition imageLevel;
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;
    private boolean paused;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The level is only stored, and no imagery is loaded at any level.
     */
    public void setPanoramaImageLevel(ImageDefinition level) {
        this.imageLevel = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Longitude first, then latitude, as in the SDK. */
    public void setPanorama(double longitude, double latitude) {
        boolean valid = !Double.isNaN(longitude) && !Double.isNaN(latitude)
                && Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
        if (valid) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLoadPanoramaBegin();
            if (valid) {
                listener.onLoadPanoramaEnd("{\"x\":" + longitude + ",\"y\":" + latitude + "}");
            } else {
                listener.onLoadPanoramaError("invalid coordinates: " + longitude + "," + latitude);
            }
        });
    }

    /**
     * onPause and onResume only flip a flag that nothing here reads, whereas the SDK's view pauses
     * and resumes its native rendering with them.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Pending answers are dropped and the listener let go. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
