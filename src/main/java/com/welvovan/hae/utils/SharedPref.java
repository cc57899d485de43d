/*
 * A lazily created singleton that reads and writes booleans and longs by key. Each call fetches
 * the preferences file again through the application instance, so the application must exist
 * before the first call. Writes use apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.welvovan.hae.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvovan.hae.HAEApplication;

/**
 * The app's flags (terms accepted, introduction pages, upload stages, QOL tutorial) in one
 * private preferences file.
 */
public class SharedPref {
    private static final String PREFS_NAME = "hae_shared_pref";
    private static SharedPref instance;

    public static SharedPref getInstance() {
        if (instance == null) {
            instance = new SharedPref();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return HAEApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    /**
     * Lets a caller tell a stored false or 0 from a key that was never written, which the
     * default-value getters cannot do.
     */
    public boolean contains(String key) {
        return preferences().contains(key);
    }

    public void removeKey(String key) {
        preferences().edit().remove(key).apply();
    }
}
