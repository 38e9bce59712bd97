/*
 * Answers connectivity questions and names the current Wi-Fi network and mobile operator from
 * system services. Missing services and unknown values turn into false or an empty string.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Connectivity and the names of the current networks.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is connecting but not yet connected counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * The SSID as the system gives it (often in double quotes); "" when unknown.
     */
    public static String getWifiName(Context context) {
        try {
            // Taken from the application context; a SecurityException gives the same "" as having
            // no connection info.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The mobile operator's name; "" when unknown.
     */
    public static String getMobileNetworkName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // The operator name is returned as the manager gives it; only null becomes "".
        return name == null ? "" : name;
    }
}
