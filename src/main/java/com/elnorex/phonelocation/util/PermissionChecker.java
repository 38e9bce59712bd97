package com.elnorex.phonelocation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 功能：一个封装的权限检查的类
 */
public class PermissionChecker {
    static {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context ctx, String permission) {
        // Checks against the application context, so any context may be passed in.
        int ret = ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission);
        return ret == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Stops at the first missing permission. An empty array returns true.
     */
    public static boolean hasAllPermissions(Context ctx, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(ctx, permission)) {
                return false;
            }
        }

        return true;
    }

}
