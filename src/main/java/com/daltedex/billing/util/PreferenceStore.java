/*
 * Thin wrapper over one private SharedPreferences file named by the caller. Writes use apply, so
 * reads see the new value at once while the disk write happens in the background and reports no
 * failure.
 */
package com.daltedex.billing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceStore {
    private SharedPreferences prefs;

    public PreferenceStore(Context context, String prefName) {
        this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public final void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public final String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public final void remove(String key) {
        this.prefs.edit().remove(key).apply();
    }

    public final Map<String, ?> getAll() {
        return this.prefs.getAll();
    }
}
