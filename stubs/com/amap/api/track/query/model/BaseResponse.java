package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's common response part: isSuccess() (code 10000),
 * getErrorCode(), getErrorMsg() the message and getErrorDetail() its detail.
 */
public abstract class BaseResponse {

    public static final int SUCCESS = 10000;

    private final int code;
    private final String message;

    protected BaseResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getErrorCode() {
        return code;
    }

    /**
     * Returns the same text as getErrorMsg in this stub, which keeps no separate detail, whereas
     * the SDK reports the detail apart from the message.
     */
    public String getErrorDetail() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }
}
