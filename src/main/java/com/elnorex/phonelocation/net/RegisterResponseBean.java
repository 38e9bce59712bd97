/*
 * Wraps a server ApiResponse in a HeadResponseBean subclass, so register screens can subscribe by
 * this type.
 */
package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * The answer to a registration, posted on the EventBus for the register screens.
 */
public class RegisterResponseBean extends HeadResponseBean {

    public RegisterResponseBean(ApiResponse response) {
        super(response);
    }
}
