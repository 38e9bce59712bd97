package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * The server's answer to a location ask sent from the home screen (HomeFragment).
 */
public class RequestLocationHomeEvent extends ApiResponse {
}
