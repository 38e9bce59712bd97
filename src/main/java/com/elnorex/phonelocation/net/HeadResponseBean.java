/*
 * Turns an ApiResponse into the head form the login and register screens read: a result code as
 * text and the server's message. The values are read once in the constructor, and subclasses only
 * pick a type for the event.
 */
package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * An account answer in the form the login and register screens read: its head has result code "0" on success, else the
 * server's code and message.
 */
public abstract class HeadResponseBean {
    private final Head head;

    protected HeadResponseBean(ApiResponse response) {
        // String.valueOf turns the numeric code into text, so a code of 0 becomes "0" for screens
        // that compare strings.
        head = new Head(String.valueOf(response.getCode()), response.getMessage());
    }

    public Head getHead() {
        return head;
    }

    public static class Head {
        private final String resultCode;
        private final String resultMsg;

        /**
         * Package-private, so a Head is only ever built here, from a response.
         */
        Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
