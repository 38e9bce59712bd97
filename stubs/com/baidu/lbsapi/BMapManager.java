package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu street-view SDK's manager. There is no key check to fail here: the user
 * is never "illegal", and init answers the listener with state 0 (granted) on the main thread.
 */
public class BMapManager {

    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(0));
        }
        return true;
    }
}
