package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's response to a request with wrong parameters
 * (ParamErrorResponse); the app only names it in its listeners.
 */
public class ParamErrorResponse extends BaseResponse {

    public ParamErrorResponse(int code, String message) {
        super(code, message);
    }
}
