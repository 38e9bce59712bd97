package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's driven-distance request (DistanceRequest) under its
 * shortened name: service, terminal and time span in milliseconds. The track id (-1: all),
 * correction, recoup and gap settings are accepted; the stand-in sums the recorded points as
 * they are.
 */
public class d_2 {

    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;

    public d_2(long serviceId, long terminalId, long startTime, long endTime, long trackId,
               int correction, int recoup, int gap) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
