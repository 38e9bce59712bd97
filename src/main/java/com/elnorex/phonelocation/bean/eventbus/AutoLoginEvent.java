/*
 * Immutable; true only when loginNow returned success, which also cached the login.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The outcome of the automatic login with cached credentials (WelcomeActivity).
 */
public class AutoLoginEvent {
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
