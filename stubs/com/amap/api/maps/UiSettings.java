package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UI settings: the flags are kept; no controls are drawn.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private int logoPosition;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        this.logoPosition = position;
    }
}
