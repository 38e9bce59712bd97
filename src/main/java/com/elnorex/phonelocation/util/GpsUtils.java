/*
 * Wraps system services and intents: the GPS provider check, a direct phone call, and plain-text
 * or image sharing. Both share paths end in startChooser.
 */
package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * GPS state, phone calls and the system share sheet.
 */
public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on still gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Dials at once; the caller must hold CALL_PHONE.
     */
    public static void callPhone(Activity activity, String phoneNumber) {
        // The number is appended as it is given. ACTION_CALL without the CALL_PHONE grant makes
        // startActivity throw SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * Opens the share sheet for plain text; title heads the chooser.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, title);
    }

    /**
     * Saves the bitmap to the media store (needs the storage permission) and shares its uri. If it
     * cannot be saved, nothing is shared and false is returned.
     */
    public static boolean shareBitmap(Activity activity, String title, Bitmap bitmap) {
        // Each call adds a new image to the gallery under title; the returned content uri text is
        // what gets shared.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
        if (path == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // Lets the chosen app read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent, title);
        return true;
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without NEW_TASK throws, so
            // application or service contexts get the flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
