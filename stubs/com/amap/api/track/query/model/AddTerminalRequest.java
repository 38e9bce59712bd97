package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's add-terminal request (AddTerminalRequest): a terminal name and the service to add it to.
 */
public class AddTerminalRequest {

    public final String terminalName;
    public final long serviceId;

    public AddTerminalRequest(String terminalName, long serviceId) {
        this.terminalName = terminalName;
        this.serviceId = serviceId;
    }
}
