/*
 * Judges the grant results returned by a permission request, and checks a single permission's
 * state.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * 检测所有的权限是否都已授权
     */
    public static boolean isAllGranted(int[] grantResults) {
        // An empty result array, as when a request is interrupted, counts as not granted.
        if(grantResults.length < 1) {
            return false;
        }
        for (int result: grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same check as PermissionChecker.hasPermission.
     */
    public static boolean hasPermissionCompat(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
