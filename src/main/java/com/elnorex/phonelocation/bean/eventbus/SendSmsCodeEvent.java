/*
 * Carries the server's reply to a request for a register code by SMS as one event object; the
 * reply is fixed when the event is built and read back through getApiResponse.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * The server's answer to a request for a register code by SMS.
 */
public class SendSmsCodeEvent {
    private final ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
