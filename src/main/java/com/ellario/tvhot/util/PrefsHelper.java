/*
 * Caches one SharedPreferences wrapper per file name and offers typed reads and writes.
 * getInstance maps a blank name to tvHot and stores each new wrapper in a static concurrent map,
 * so later calls with the same name reuse it. The sync flag decides whether a write blocks until
 * stored or is queued to run in the background.
 */
package com.ellario.tvhot.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("ApplySharedPref")
public final class PrefsHelper {
    private static final String DEFAULT_NAME = "tvHot";

    /**
     * Keyed by name only: the context and mode of the first call for a name are kept, and modes
     * passed later are ignored.
     */
    private static final Map<String, PrefsHelper> instances = new ConcurrentHashMap<>();

    private SharedPreferences preferences;

    private PrefsHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static PrefsHelper getDefault(Context context) {
        return getInstance(context, "", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context, String name, int mode) {
        if (isBlank(name))
            name = DEFAULT_NAME;
        PrefsHelper instance = instances.get(name);
        if (instance == null) {
            instance = new PrefsHelper(context, name, mode);
            instances.put(name, instance);
        }

        return instance;
    }

    /**
     * Null, empty and all-whitespace strings such as "  " count as blank.
     */
    private static boolean isBlank(String str) {
        if (str == null)
            return true;

        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key yields an empty string, not null.
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(@NonNull String name, String value) {
        putString(name, value, false);
    }

    /**
     * With sync true, commit writes to disk before returning; otherwise apply updates memory at
     * once and writes later.
     */
    public void putString(@NonNull String key, String value, boolean sync) {
        if (sync)
            preferences.edit().putString(key, value).commit();
        else
            preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull String key, boolean value, boolean sync) {
        if (sync)
            preferences.edit().putBoolean(key, value).commit();
        else
            preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Always written asynchronously with apply.
     */
    public void putInt(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
