package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's track query (HistoryTrackRequest) under its shortened
 * name: service, terminal and time span in milliseconds.
 */
public class f_2 {

    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;

    public f_2(long serviceId, long terminalId, long startTime, long endTime) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
