/*
 * Holds the code and message that every server answer shares. Gson fills the private fields
 * directly, and the chained setters build failure answers in one expression. copyTo moves the pair
 * into whatever subclass a screen subscribes to.
 */
package com.elnorex.phonelocation.net.net;

/**
 * The server's answer to every call: code 0 is success, any other code comes with a message
 * for the user.
 */
public class ApiResponse {
    public static final int SUCCESS = 0;
    /** The code of an answer that never arrived (no network, server down, unreadable reply). */
    public static final int NETWORK_ERROR = -1;

    private int code;
    private String message;

    public boolean success() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this so setMessage can follow in the same chain, as HttpUtils.failure does.
     */
    public ApiResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ApiResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Copies code and message into another answer, e.g. the event class a screen waits for. */
    public <R extends ApiResponse> R copyTo(R target) {
        // The target comes back typed as given, so no cast is needed.
        target.setCode(code);
        target.setMessage(message);
        return target;
    }
}
