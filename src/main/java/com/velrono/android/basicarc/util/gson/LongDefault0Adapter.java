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
 * Reads a JSON long that is empty or not a number ("", null) as 0 instead of failing.
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json == null || json.isJsonNull()) {
                return 0L;
            }
            String s = json.getAsString();
            if (s == null || s.trim().length() == 0) {
                return 0L;
            }
            return Long.valueOf(s.trim());
        } catch (Exception e) {
            try {
                return json.getAsNumber().longValue();
            } catch (Exception e2) {
                return 0L;
            }
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
