/*
 * Connects a permission request to ShareActivity: the app is shared only once the permission is
 * granted, and a denial does nothing.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.util.PermissionUtil;

class ShareActionListener implements PermissionUtil.PermissionCallback {

    final ShareActivity host;

    ShareActionListener(ShareActivity activity) {
        this.host = activity;
    }

    @Override
    public void onGranted() {
        host.shareApp();
    }

    @Override
    public void onDenied() {

    }
}
