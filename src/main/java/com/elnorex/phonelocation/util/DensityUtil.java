/*
 * Converts dp to pixels with the system display density, adding 0.5 before truncating so positive
 * values round to the nearest pixel.
 */
package com.elnorex.phonelocation.util;

import android.content.res.Resources;

public class DensityUtil {
    /**
     * dp转换为px
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
}
