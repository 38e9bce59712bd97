package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's track query (HistoryTrackRequest): service, terminal and time span in milliseconds.
 */
public class HistoryTrackRequest {

    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;

    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
