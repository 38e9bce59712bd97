/*
 * Sends the user from the given activity to this app's page in the system settings.
 */
package com.elnorex.phonelocation.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's details page in the system settings, where permissions can be granted.
 */
public class AppSettingsLauncher {
    private final Activity activity;

    public AppSettingsLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        // The data uri is package:<this app's package>, which tells the settings screen which
        // app's details to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
