package com.elnorex.phonelocation.bean.eventbus;

/**
 * A friend request was answered (accepted or refused), so the friend list is reloaded.
 */
public class ProcessRequestFriendEvent {
}
