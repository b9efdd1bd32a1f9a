package com.velrono.android.basicarc.util.gson;

import com.velrono.android.basicarc.util.VelronoLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The app's Gson: numbers missing or empty in the JSON read as 0. Parse failures give null.
 */
public class GsonUtils {

    private static final String TAG = "GsonUtils";

    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
            .registerTypeAdapter(Long.TYPE, new LongDefault0Adapter())
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(Integer.TYPE, new IntegerDefault0Adapter())
            .create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return sGson.fromJson(json, classOfT);
        } catch (Exception e) {
            VelronoLog.w(TAG, "fromJson " + classOfT.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (json == null) {
            return null;
        }
        try {
            return sGson.fromJson(json, typeOfT);
        } catch (Exception e) {
            VelronoLog.w(TAG, "fromJson " + typeOfT + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object src) {
        try {
            return sGson.toJson(src);
        } catch (Exception e) {
            VelronoLog.w(TAG, "toJson: " + e.getMessage());
            return null;
        }
    }
}
