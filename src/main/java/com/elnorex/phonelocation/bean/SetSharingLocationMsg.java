/*
 * Read-only: the only field is the friend's userName.
 */
package com.elnorex.phonelocation.bean;

/**
 * A push message: the friend userName stopped sharing their position.
 */
public class SetSharingLocationMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
