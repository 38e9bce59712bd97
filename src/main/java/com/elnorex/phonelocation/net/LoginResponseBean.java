/*
 * Login answer posted for LoginActivity, built from the same code and message as every
 * HeadResponseBean.
 */
package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * The answer to a login, posted on the EventBus for LoginActivity.
 */
public class LoginResponseBean extends HeadResponseBean {

    public LoginResponseBean(ApiResponse response) {
        super(response);
    }
}
