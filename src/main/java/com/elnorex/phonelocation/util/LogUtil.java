package com.elnorex.phonelocation.util;

import android.util.Log;

public class LogUtil {

    // 是否在控制台打印
    private static boolean open;

    /**
     * 日志输出对外接口
     *
     * @param tag 日志的tag
     * @param msg 输出日志的内容
     */
    public static void logError(String tag, String msg) {
        // Nothing is printed while open is false, or when tag or msg is null.
        if (tag == null || msg == null || open == false) {
            return;
        } else {
            Log.e(tag, msg);
        }
    }
}
