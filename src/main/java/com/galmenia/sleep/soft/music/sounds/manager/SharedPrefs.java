/*
 * Lazily created singleton wrapping one private SharedPreferences file whose name is chosen in
 * init. Until init runs, every getter returns its default (an empty set for string sets) and every
 * writer silently does nothing. Writes use apply, so they reach memory at once and disk
 * asynchronously.
 */
package com.galmenia.sleep.soft.music.sounds.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefs {

  private static SharedPrefs instance;
  private SharedPreferences prefs;
  private Context context;

  public static SharedPrefs getInstance() {
    // Not synchronized, so two threads arriving first at the same time could each build an
    // instance.
    if (instance == null) instance = new SharedPrefs();
    return instance;
  }

  /**
   * Must run before any read or write takes effect; calling it again points the wrapper at another
   * file.
   */
  public void init(Context context, String name) {
    this.context = context;
    this.prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public int getInt(String key, int defaultValue) {
    if (this.prefs == null) return defaultValue;
    return this.prefs.getInt(key, defaultValue);
  }

  public void putInt2(String key, int value) {
    if (this.prefs == null) return;
    this.prefs.edit().putInt(key, value).apply();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    if (this.prefs == null) return defaultValue;
    return this.prefs.getBoolean(key, defaultValue);
  }

  public void putBoolean2(String key, boolean value) {
    if (this.prefs == null) return;
    this.prefs.edit().putBoolean(key, value).apply();
  }

  public String getString(String key, String defaultValue) {
    if (this.prefs == null) return defaultValue;
    return this.prefs.getString(key, defaultValue);
  }

  public void putString2(String key, String value) {
    if (this.prefs == null) return;
    this.prefs.edit().putString(key, value).apply();
  }

  public Long getLong(String key, Long defaultValue) {
    if (this.prefs == null) return defaultValue;
    // Once prefs is set, a null defaultValue throws NullPointerException because it is unboxed for
    // SharedPreferences.getLong.
    return this.prefs.getLong(key, defaultValue);
  }

  public void putLong2(String key, Long value) {
    if (this.prefs == null) return;
    // The value is unboxed in the same way, so it must be non-null once prefs is set.
    this.prefs.edit().putLong(key, value).apply();
  }

  public Set<String> getStringSet(String key) {
    if (this.prefs == null) return new HashSet<>();
    return this.prefs.getStringSet(key, new HashSet<>());
  }

  public void putStringSet2(String key, Set<String> value) {
    // Null or empty sets are ignored rather than stored, so an existing set cannot be replaced by
    // an empty one here; remove2 clears it instead.
    if (this.prefs == null || value == null || value.size() == 0) return;
    this.prefs.edit().putStringSet(key, value).apply();
  }

  public void clear2() {
    if (this.prefs == null) return;
    this.prefs.edit().clear().apply();
  }

  public void remove2(String key) {
    if (this.prefs == null) return;
    this.prefs.edit().remove(key).apply();
  }
}
