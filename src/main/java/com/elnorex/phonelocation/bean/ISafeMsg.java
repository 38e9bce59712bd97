/*
 * Carries only the name of the user who is safe again, with a getter and no setter.
 */
package com.elnorex.phonelocation.bean;

/**
 * A push message: userName, who asked for help, is safe again.
 */
public class ISafeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
