/*
 * Wraps one private SharedPreferences file in a single lazily opened instance. The file is opened
 * on the first read or write after bbase.getContext() returns non-null, and it is then kept for
 * the life of the process. Until then every getter returns its default, every put does nothing,
 * and each later call tries again to open the file.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

/**
 * The SDK's own preferences file. Before the SDK has a context, reads give the default and writes
 * are dropped.
 */
public final class PreferenceStore {
    private static final String FILE_NAME = "bbase_preferences";
    private static final PreferenceStore instance = new PreferenceStore();

    private SharedPreferences prefs;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Tries again on each call while bbase has no context. Once the file is opened, the same
     * SharedPreferences object is reused.
     */
    private SharedPreferences prefs() {
        if (prefs == null) {
            Context context = bbase.getContext();
            if (context != null) {
                prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Calling prefs() first is what opens the file, so the field read after it is non-null
        // whenever the check passes.
        return prefs() == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs() == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs() == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs() == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs() != null) {
            // apply() updates memory at once and writes to disk in the background, so a getter
            // called right after already sees the new value.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        if (prefs() != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (prefs() != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (prefs() != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
