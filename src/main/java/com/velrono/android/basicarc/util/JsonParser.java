package com.velrono.android.basicarc.util;

import org.json.JSONObject;

/**
 * Reads JSON fields without throwing: a missing field or one of another type gives the default
 * (numbers written as strings are read as numbers).
 */
public class JsonParser {

    public static int getIntSafe(JSONObject obj, String key) {
        return getIntSafe(obj, key, 0);
    }

    public static int getIntSafe(JSONObject obj, String key, int def) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        try {
            return obj.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLongSafe(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return 0L;
        }
        try {
            return obj.getLong(key);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static double getDoubleSafe(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return 0d;
        }
        try {
            return obj.getDouble(key);
        } catch (Exception e) {
            return 0d;
        }
    }

    /** The field as text, or "" when missing or null. */
    public static String getStringSafe(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }
}
