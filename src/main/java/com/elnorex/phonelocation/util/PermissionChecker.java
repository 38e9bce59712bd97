/*
 * Reports whether one permission or a whole set is granted, checking against the application
 * context.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 功能：一个封装的权限检查的类
 */
public class PermissionChecker {
    public static boolean hasPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true, because no
     * check fails.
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
