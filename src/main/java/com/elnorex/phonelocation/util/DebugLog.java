/*
 * Writes debug messages under one fixed tag, and only while the static open flag is true.
 */
package com.elnorex.phonelocation.util;

import android.util.Log;

/**
 * 自定义的打印日志的类
 */
public class DebugLog {
    private static boolean open;


    public static void logDebug(String msg) {
        if (!open) {
            return;
        } else {
            Log.d("meitu", msg);
        }
    }
}
