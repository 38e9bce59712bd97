package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: receives each fix or error from
 * {@link LocationClient} on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
