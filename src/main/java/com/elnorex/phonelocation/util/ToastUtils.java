/*
 * Shows toasts through one show method that all the named variants call. It uses the application
 * context so the toast does not hold the screen that asked.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context, so they outlive the screen that asked. The many names are
 * the ones the screens use; all but the ones taking a duration are short.
 */
public class ToastUtils {

    public static void show(Context context, String message, int duration) {
        // Toast.makeText needs a thread with a Looper, so call these from the main thread;
        // duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        show(context, message, duration);
    }

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showHint(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
