package com.elnorex.phonelocation.bean.eventbus;

/**
 * The friends changed (a request was accepted), so the friend list is reloaded.
 */
public class RequestFriendEvent {
}
