/*
 * A thin wrapper over one private SharedPreferences file chosen by name. Getters fall back to "",
 * 0 or false when a key is unset, so callers cannot tell unset from stored defaults. Setters write
 * one key per edit.
 */
package com.ixralin.d11champion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences under the name the caller gives; unset values read as "", 0 and false.
 */
public class AppPreferences {

    /**
     * Bound once in the constructor; every call reads or writes this same file.
     */
    private SharedPreferences preferences;

    public AppPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public int getIntData(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getDataBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void SaveDataBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void SaveIntData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
