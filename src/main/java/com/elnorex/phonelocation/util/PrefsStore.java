/*
 * Reads and writes strings in a private SharedPreferences file of the given name, using the name
 * default when null is passed.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：数据存储，方便数据本地读和写
 */
public class PrefsStore {
    private SharedPreferences prefs;
    private String prefsName = "default";

    public PrefsStore(Context ctx, String name) {
        if(name != null) {
            this.prefsName = name;
        }
        // The application context keeps the store from holding on to an activity.
        prefs = ctx.getApplicationContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        // A missing key returns def directly.
        if(prefs.contains(key)) {
            return this.prefs.getString(key, def);
        }

        return def;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        // apply saves in the background, so getString sees the new value at once but it may not
        // yet be on disk.
        editor.apply();
    }
}
