package com.amap.api.track;

/**
 * Stand-in for the AMap track service's parameter naming the track to start or stop: a service id
 * and a terminal id.
 */
public class TrackParam {

    private final long sid;
    private final long tid;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }
}
