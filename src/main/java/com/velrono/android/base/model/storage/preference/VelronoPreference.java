package com.velrono.android.base.model.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Plain values kept in SharedPreferences: the base layer's file, or a named file for a module
 * that keeps its own (the optional last argument).
 */
public class VelronoPreference {

    private static final String DEFAULT_NAME = "velrono_base_preference";

    private VelronoPreference() {
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return getString(context, key, def, null);
    }

    public static String getString(Context context, String key, String def, String name) {
        return sp(context, name).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        saveString(context, key, value, null);
    }

    public static void saveString(Context context, String key, String value, String name) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context, null).getInt(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context, null).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context, null).getLong(key, def);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context, null).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context, null).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context, null).edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> def) {
        return getStringSet(context, key, def, null);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> def, String name) {
        return sp(context, name).getStringSet(key, def);
    }

    public static void saveStringSet(Context context, String key, Set<String> value) {
        saveStringSet(context, key, value, null);
    }

    /** Stores the set; null removes the key. */
    public static void saveStringSet(Context context, String key, Set<String> value, String name) {
        SharedPreferences.Editor editor = sp(context, name).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putStringSet(key, value);
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context, null).edit().remove(key).apply();
    }
}
