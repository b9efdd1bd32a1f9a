package com.velrono.android.basicarc.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads a JSON int that is empty or not a number ("", null) as 0 instead of failing.
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json == null || json.isJsonNull()) {
                return 0;
            }
            String s = json.getAsString();
            if (s == null || s.trim().length() == 0) {
                return 0;
            }
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            try {
                return json.getAsNumber().intValue();
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
