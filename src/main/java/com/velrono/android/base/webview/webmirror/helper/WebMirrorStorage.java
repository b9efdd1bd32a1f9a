package com.velrono.android.base.webview.webmirror.helper;

import android.support.annotation.NonNull;

import com.velrono.android.base.webview.webmirror.WebMirrorTimeProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory store grouped first by date and then by key. All access is synchronized on the
 * instance.
 */
public class WebMirrorStorage {

    private static final String TAG = "WebMirrorStorage";
    private static final boolean DEBUG = false;

    private final Map<String, Map<String, KeyValue>> mStorage = new HashMap<>();
    private final WebMirrorTimeProvider mTimeProvider;

    public WebMirrorStorage() {
        this(null);
    }

    public WebMirrorStorage(WebMirrorTimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    public synchronized void putData(String key, String data, String rule, String date) {
        if (date == null) {
            return;
        }

        if (key == null) {
            return;
        }

        Map<String, KeyValue> dayData = mStorage.get(date);
        if (dayData == null) {
            dayData = new HashMap<>();
            mStorage.put(date, dayData);
        }

        // Without a time provider the wall clock is used. Tests can inject a fixed clock.
        long ts = mTimeProvider != null ? mTimeProvider.getCurrentTimeMillis() : System.currentTimeMillis();
        // Putting an existing key overwrites the earlier value. A null data value is stored, but
        // getData returns null for it and toJSON skips it.
        dayData.put(key, new KeyValue(data, ts, rule));
    }

    public synchronized String getData(String key, String date) {
        if (date == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        Map<String, KeyValue> dayData = mStorage.get(date);
        if (dayData == null) {
            return null;
        }

        KeyValue keyValue = dayData.get(key);
        return keyValue != null ? keyValue.value : null;
    }

    public synchronized void clear() {
        mStorage.clear();
    }

    public synchronized void clear(String date) {
        Map<String, KeyValue> dayData = mStorage.get(date);
        if (dayData == null) {
            return;
        }

        // Empties the day's map but leaves it in place, so hasTaskData returns false for that date
        // afterwards.
        dayData.clear();
    }

    public synchronized boolean hasTaskData(String date) {
        if (date == null) {
            return false;
        }

        Map<String, KeyValue> dayData = mStorage.get(date);
        if (dayData == null) {
            return false;
        }

        return !dayData.isEmpty();
    }

    @NonNull
    public synchronized JSONArray toJSON(String date) {
        JSONArray jsonArray = new JSONArray();
        Map<String, KeyValue> taskData = mStorage.get(date);
        if (taskData == null) {
            return jsonArray;
        }

        Set<Map.Entry<String, KeyValue>> entrySet = taskData.entrySet();
        for (Map.Entry<String, KeyValue> entry : entrySet) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            KeyValue value = entry.getValue();
            if (value == null || value.value == null) {
                continue;
            }

            try {
                JSONObject json = new JSONObject();
                json.put("key", key);
                json.put("data", value.value);
                // "date" holds the millisecond timestamp recorded by putData, not the date key
                // used for grouping.
                json.put("date", value.ts);
                if (value.rule != null) {
                    json.put("rule", value.rule);
                }
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    public static class KeyValue {
        final String value;
        final long ts;
        final String rule;

        KeyValue(String value, long ts, String rule) {
            this.value = value;
            this.ts = ts;
            this.rule = rule;
        }
    }
}
