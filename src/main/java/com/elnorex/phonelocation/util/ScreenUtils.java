/*
 * Converts sizes using the context's current display metrics.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

/**
 * Screen size and density conversion for a context.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel, e.g. 4 dp at density 3 gives 12.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values; negatives move toward zero, so -1 dp
        // at density 3 gives -2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
