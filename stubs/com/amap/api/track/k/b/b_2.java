package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's add-terminal response (AddTerminalResponse) under its
 * shortened name: f() the new terminal's id.
 */
public class b_2 extends BaseResponse {

    private final long terminalId;

    public b_2(int code, String message, long terminalId) {
        super(code, message);
        this.terminalId = terminalId;
    }

    public long f() {
        return terminalId;
    }
}
