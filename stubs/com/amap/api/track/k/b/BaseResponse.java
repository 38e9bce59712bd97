package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's common response part: e() success (code 10000), b() the
 * code, d() the message and c() its detail.
 */
public abstract class BaseResponse {

    public static final int SUCCESS = 10000;

    private final int code;
    private final String message;

    protected BaseResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean e() {
        return code == SUCCESS;
    }

    public int b() {
        return code;
    }

    public String c() {
        return message;
    }

    public String d() {
        return message;
    }
}
