package com.velrono.android.base.webview.webmirror.helper;

import com.velrono.android.base.webview.webmirror.WebMirrorPredefinedDataProvider;
import com.velrono.android.base.webview.webmirror.WebMirrorTimeProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds a task's result: entries {"key", "data", "date"} from the task's stored data, then
 * one for each predefined key that has a value.
 */
public class WebMirrorResultBuilder {

    private WebMirrorResultBuilder() {
    }

    public static JSONArray buildResult(WebMirrorStorage storage, String taskKey,
            WebMirrorPredefinedDataProvider provider, List<String> predefinedKeyList) {
        JSONArray result = storage != null ? storage.toJSON(taskKey) : new JSONArray();
        appendPredefined(result, provider, predefinedKeyList, System.currentTimeMillis());
        return result;
    }

    /**
     * A result posted before the task ends: the posted value first, then (attachResult 1) all
     * data stored for the task so far, then the predefined keys.
     */
    public static JSONArray buildPartialResult(String taskKey, String actionKey, String value,
            int attachResult, WebMirrorStorage storage, WebMirrorPredefinedDataProvider provider,
            WebMirrorTimeProvider timeProvider, List<String> predefinedKeyList) {
        long now = timeProvider != null ? timeProvider.getCurrentTimeMillis() : System.currentTimeMillis();
        JSONArray result = new JSONArray();
        if (actionKey != null && value != null) {
            put(result, actionKey, value, now);
        }
        if (attachResult == 1 && storage != null) {
            JSONArray stored = storage.toJSON(taskKey);
            for (int i = 0; i < stored.length(); i++) {
                result.put(stored.opt(i));
            }
        }
        appendPredefined(result, provider, predefinedKeyList, now);
        return result;
    }

    private static void appendPredefined(JSONArray result, WebMirrorPredefinedDataProvider provider,
            List<String> keys, long now) {
        if (provider == null || keys == null) {
            return;
        }
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            String data = provider.provide(key);
            if (data != null) {
                put(result, key, data, now);
            }
        }
    }

    private static void put(JSONArray result, String key, String data, long date) {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("data", data);
            json.put("date", date);
            result.put(json);
        } catch (JSONException e) {
            // Only non-finite numbers fail here; a long never does.
        }
    }
}
