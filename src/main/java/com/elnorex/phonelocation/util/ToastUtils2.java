/*
 * Shows a message as a short toast whose Context is whatever MyApplication.getInstance() returns,
 * so no caller has to pass one.
 */
package com.elnorex.phonelocation.util;

import android.widget.Toast;

import com.elnorex.phonelocation.MyApplication;

/**
 * A short toast without a context of the caller's: it uses the application. Call it on the main
 * thread.
 */
public class ToastUtils2 {

    public static void show(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
