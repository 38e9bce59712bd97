package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's driven-distance request (DistanceRequest): service, terminal and time span in milliseconds. The track id (-1: all),
 * correction, recoup and gap settings are accepted; the stand-in sums the recorded points as
 * they are.
 */
public class DistanceRequest {

    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;

    /**
     * trackId, correction, recoup and gap are dropped here, while AMap's request keeps them for
     * the query.
     */
    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId,
               int correction, int recoup, int gap) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
