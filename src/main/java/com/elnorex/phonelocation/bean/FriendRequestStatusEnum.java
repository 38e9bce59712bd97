/*
 * The states a friend request moves through; JPushBean carries one as requestStatus.
 */
package com.elnorex.phonelocation.bean;

/**
 * The state of a friend request: waiting for the other user, accepted or refused.
 */
public enum FriendRequestStatusEnum {
    PENDING,
    ACCEPT,
    DENIED
}
