package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's add-terminal request (AddTerminalRequest) under its
 * shortened name: a terminal name and the service to add it to.
 */
public class a_2 {

    public final String terminalName;
    public final long serviceId;

    public a_2(String terminalName, long serviceId) {
        this.terminalName = terminalName;
        this.serviceId = serviceId;
    }
}
