package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's terminal lookup response (QueryTerminalResponse) under
 * its shortened name: g() whether the terminal exists, f() its id.
 */
public class k extends BaseResponse {

    private final boolean exists;
    private final long terminalId;

    public k(int code, String message, boolean exists, long terminalId) {
        super(code, message);
        this.exists = exists;
        this.terminalId = terminalId;
    }

    public boolean g() {
        return exists;
    }

    public long f() {
        return terminalId;
    }
}
