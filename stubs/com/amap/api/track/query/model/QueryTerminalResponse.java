package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's terminal lookup response (QueryTerminalResponse):
 * isTerminalExist() whether the terminal exists, getTid() its id.
 */
public class QueryTerminalResponse extends BaseResponse {

    private final boolean exists;
    private final long terminalId;

    public QueryTerminalResponse(int code, String message, boolean exists, long terminalId) {
        super(code, message);
        this.exists = exists;
        this.terminalId = terminalId;
    }

    public boolean isTerminalExist() {
        return exists;
    }

    public long getTid() {
        return terminalId;
    }
}
