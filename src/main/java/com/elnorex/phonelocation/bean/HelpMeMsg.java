/*
 * Carries only the name of the user asking for help, with a getter and no setter.
 */
package com.elnorex.phonelocation.bean;

/**
 * A push message: userName asks the user for help (SOS).
 */
public class HelpMeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
