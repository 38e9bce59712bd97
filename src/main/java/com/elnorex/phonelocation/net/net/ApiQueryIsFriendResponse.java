package com.elnorex.phonelocation.net.net;

/**
 * The answer to looking a phone number up: success means registered and not yet a friend, 101 not registered, 102 already a friend, posted on the EventBus under its own class.
 */
public class ApiQueryIsFriendResponse extends ApiResponse {
}
