/*
 * requestCode is passed back unchanged to LocationRequests.replyAskForLocation to answer this ask.
 */
package com.elnorex.phonelocation.bean;

/**
 * A push message: the friend friendUserName asks for the user's position; the answer names
 * requestCode.
 */
public class RequestAskForFriendLocationMsg {
    private String friendUserName;
    private String requestCode;

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
