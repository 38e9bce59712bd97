/*
 * Collects static helpers that read package facts and manifest meta-data through the application
 * instance, plus number, coordinate, text-style and bitmap helpers shared by several screens.
 * Package lookups go through context(), so MyApplication.getInstance must return a live
 * application before any of them is called. The meta-data readers share getMetaData, which turns
 * every lookup failure into null. The number formatters share the same half-up BigDecimal
 * rounding.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * App facts from the package manager, settings from the manifest's meta-data, and the number,
 * text and bitmap helpers the screens share. The context is always the application.
 */
public class AppConfig {
    /**
     * Used by the share screen when the server config gives no download link.
     */
    private static final String DOWNLOAD_URL = "http://app.example/phonelocation/download.html";

    private static Context context() {
        return MyApplication.getInstance();
    }

    /**
     * Null when the package manager does not know the app's own package.
     */
    public static PackageInfo getPackageInfo() {
        // Flags 0 asks for the basic package record, which is enough for versionName.
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application label from the manifest.
     */
    public static String getAppName() {
        ApplicationInfo info = context().getApplicationInfo();
        return String.valueOf(info.loadLabel(context().getPackageManager()));
    }

    /**
     * An empty string when the version is unknown.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The default toolbar title, which screens may replace with setTitle.
     */
    public static String getTitleText() {
        return getAppName();
    }

    private static Object getMetaData(String name) {
        try {
            // Without GET_META_DATA, info.metaData stays null and every setting reads as missing.
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The &lt;application&gt; meta-data value of that name as text; numbers (stored as Integer,
     * Float or Boolean by the build) come back through String.valueOf. A missing entry gives "".
     */
    public static String getConfigValue(String name) {
        Object value = getMetaData(name);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The meta-data value as a number, 0 when missing or not a number.
     */
    public static long getLong(String name) {
        Object value = getMetaData(name);
        if (value instanceof Number) {
            // An integer meta-data entry lands here; a Float such as 2.7 is cut to 2, not rounded.
            return ((Number) value).longValue();
        }
        try {
            // Text values are parsed after trimming, so " 42 " gives 42, while "4.2" or a
            // Boolean's "true" fails to parse and gives 0.
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDownloadUrl() {
        return DOWNLOAD_URL;
    }

    /**
     * Rounds half up to the given decimals, e.g. round(1013.254, 2) is 1013.25 and a difference of
     * 0.003 rounds to 0. NaN and infinities come back unchanged.
     */
    public static double round(Double value, int decimals) {
        // Calling isNaN on a null value throws NullPointerException, so callers must pass a
        // number.
        if (value.isNaN() || value.isInfinite()) {
            return value;
        }
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 rounds to
        // 1.01 instead of falling to 1.0 from its binary value. A negative decimals count rounds
        // to tens, e.g. -1 turns 1013.25 into 1010.0.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The same rounding as round, e.g. a speed of 3.46 to 1 decimal is 3.5.
     */
    public static double formatNumber(Double value, int decimals) {
        return round(value, decimals);
    }

    /**
     * Text with exactly the given decimals, rounded half up: 1.25 km to 1 decimal is "1.3" and
     * 850 m is "850.0".
     */
    public static String formatDecimal(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // toPlainString avoids exponent form, so 0.0000001 to 8 decimals reads "0.00000010".
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Degrees, minutes and seconds to a tenth, without sign (the caller adds the hemisphere),
     * e.g. 39.908672 gives 39°54'31.2".
     */
    public static String formatCoordinate(double coordinate) {
        // Rounding to tenths of a second before splitting keeps seconds below 60: 0.99999999
        // becomes 36000 tenths and prints 1°0'0.0" rather than 0°59'60.0".
        long tenths = Math.round(Math.abs(coordinate) * 36000);
        long degrees = tenths / 36000;
        // Minutes are not zero-padded, so 5 minutes prints as 5, not 05.
        long minutes = tenths % 36000 / 600;
        long seconds = tenths % 600;
        return degrees + "°" + minutes + "'" + seconds / 10 + "." + seconds % 10 + "\"";
    }

    /**
     * Dialog titles: bold.
     */
    public static void applyTitleStyle(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Toolbar titles: bold on one line, long ones end in an ellipsis.
     */
    public static void styleTitle(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Text buttons: bold and slightly spaced.
     */
    public static void applyTextStyle(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
        // Letter spacing is in ems, so 0.1 adds a tenth of the text size between letters.
        textView.setLetterSpacing(0.1f);
    }

    /**
     * Scales to exactly width x height; a size of 0 or less, or the same size, keeps the bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Filtering is on for smoother scaling, and the aspect ratio is not kept. When the size
        // already matches, the same instance comes back, so recycling the input would also recycle
        // the result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
