/*
 * Stores and reads small settings in one private preferences file. put picks the typed accessor
 * from the value, and get picks it from the default, so a key must be read with a default of the
 * type it was stored with.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * Small settings in one preferences file of the application. Values are String, Integer,
 * Boolean, Float or Long; get answers in the type of its default.
 */
public class SharePreferenceUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores by the value's type; other types are stored as their text, and null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            // Other types, such as Double, are stored as text and must be read back with a String
            // default.
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is missing; a null default reads a String.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // If the key holds an int or another non-String value, getString throws
        // ClassCastException; the same happens when a typed default does not match the stored
        // type.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
