package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's terminal lookup request (QueryTerminalRequest) under its
 * shortened name: a terminal name within a service.
 */
public class j {

    public final long serviceId;
    public final String terminalName;

    public j(long serviceId, String terminalName) {
        this.serviceId = serviceId;
        this.terminalName = terminalName;
    }
}
