package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * The server's answer to a location ask sent from the friend list (FriendFragment).
 */
public class RequestLocationEvent extends ApiResponse {
}
