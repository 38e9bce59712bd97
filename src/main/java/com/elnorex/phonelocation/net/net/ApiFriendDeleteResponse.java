package com.elnorex.phonelocation.net.net;

/**
 * The answer to deleting a friend, posted on the EventBus under its own class.
 */
public class ApiFriendDeleteResponse extends ApiResponse {
}
