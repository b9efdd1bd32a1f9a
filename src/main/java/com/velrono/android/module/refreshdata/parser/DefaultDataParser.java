package com.velrono.android.module.refreshdata.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a JSON object whose members are view ids and their data.
 */
public class DefaultDataParser implements IDataParser {

    @Override
    public Map<String, JsonElement> parseData(String data) {
        JsonObject object = toObject(data);
        if (object == null) {
            return null;
        }
        Map<String, JsonElement> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    static JsonObject toObject(String data) {
        if (data == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(data);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
