package com.velrono.android.module.refreshdata.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads news refreshes: a JSON object of view ids to their news. A view id whose value is not an
 * object (no news) is left out, so its observers are not told.
 */
public class NewsDataParser implements IDataParser {

    @Override
    public Map<String, JsonElement> parseData(String data) {
        JsonObject object = DefaultDataParser.toObject(data);
        if (object == null) {
            return null;
        }
        Map<String, JsonElement> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isJsonObject()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
