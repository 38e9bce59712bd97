package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's terminal lookup request (QueryTerminalRequest): a terminal name within a service.
 */
public class QueryTerminalRequest {

    public final long serviceId;
    public final String terminalName;

    public QueryTerminalRequest(long serviceId, String terminalName) {
        this.serviceId = serviceId;
        this.terminalName = terminalName;
    }
}
