package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's options: the locating mode, the interval between fixes
 * (milliseconds, at least 1000, default 2000) and the sensor switch, kept as set.
 */
public class AMapLocationClientOption {

    /** Hight_Accuracy (the SDK's spelling) uses both the GPS and the network provider. */
    public enum AMapLocationMode {
        /**
         * The AMap SDK also defines Battery_Saving and Device_Sensors; only Hight_Accuracy exists
         * here.
         */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean sensorEnable;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
