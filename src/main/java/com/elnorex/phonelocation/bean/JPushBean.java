/*
 * A read-only carrier: there are no setters or constructor, so values come from outside. Fields
 * left unset stay 0 or null, including requestStatus.
 */
package com.elnorex.phonelocation.bean;

/**
 * A friend request push message, and the push message with its answer. id is the request's id;
 * userName sent the request to otherUserName; requestStatus is its state.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
