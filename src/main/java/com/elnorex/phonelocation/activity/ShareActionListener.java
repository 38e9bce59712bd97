package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.util.PermissionUtil;

class ShareActionListener implements PermissionUtil.PermissionCallback {

    final ShareActivity activity;

    ShareActionListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // Sharing happens only after the permission is granted.
        activity.shareApp();
    }

    @Override
    public void onDenied() {

    }
}
