package com.baidu.lbsapi;

/**
 * Stand-in for the Baidu street-view SDK's start-up listener: the permission state (0 = granted).
 */
public interface MKGeneralListener {

    void onGetPermissionState(int state);
}
