package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's add-terminal response (AddTerminalResponse): getTid() the new terminal's id.
 */
public class AddTerminalResponse extends BaseResponse {

    private final long terminalId;

    public AddTerminalResponse(int code, String message, long terminalId) {
        super(code, message);
        this.terminalId = terminalId;
    }

    public long getTid() {
        return terminalId;
    }
}
