package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's delete-track response under its shortened name; the
 * app only names it in its listeners.
 */
public class i extends BaseResponse {

    public i(int code, String message) {
        super(code, message);
    }
}
