/*
 * Wraps one private SharedPreferences file so callers read and write strings and booleans by key;
 * each with(...) makes a new wrapper over that same file.
 */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept across launches, in the SharedPreferences file "DataStorage".
 */
public class DataStorage {

    private final SharedPreferences preferences;

    private DataStorage(Context context) {
        preferences = context.getSharedPreferences("DataStorage", Context.MODE_PRIVATE);
    }

    public static DataStorage with(Context context) {
        return new DataStorage(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, so a value reads back at once but may reach
        // storage later.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
