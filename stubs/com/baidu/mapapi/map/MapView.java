package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu MapView (the real one renders through a native OpenGL library): a plain
 * FrameLayout holding a {@link BaiduMap}; no child views, no zoom buttons drawn.
 */
public class MapView extends FrameLayout {

    private static boolean mapCustomEnabled;
    private BaiduMap map;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setMapCustomEnable(boolean enabled) {
        mapCustomEnabled = enabled;
    }

    public BaiduMap getMap() {
        if (map == null) {
            map = new BaiduMap();
        }
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK's view pauses, resumes, saves and
     * frees its native map through them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
