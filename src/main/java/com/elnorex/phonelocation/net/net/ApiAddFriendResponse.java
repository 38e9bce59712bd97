package com.elnorex.phonelocation.net.net;

/**
 * The answer to sending a friend request (AddFriendActivity), posted on the EventBus under its own class.
 */
public class ApiAddFriendResponse extends ApiResponse {
}
