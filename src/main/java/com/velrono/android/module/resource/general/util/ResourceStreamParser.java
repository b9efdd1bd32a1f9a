package com.velrono.android.module.resource.general.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.module.resource.model.bean.ConfigResource;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the merged resource map (resource key to item, each item carrying its section under
 * "data") into a {@link ConfigResource}.
 */
public class ResourceStreamParser {

    private final Gson mGson = new Gson();

    /**
     * @param json           the resource map
     * @param keepOldSections true to keep the sections of the current configuration that the map
     *                       does not carry; false starts from an empty configuration
     * @return the configuration, or null when the text is not a resource map
     */
    public ConfigResource parseResource(String json, boolean keepOldSections) {
        if (json == null) {
            return null;
        }
        JsonObject sections = keepOldSections && VelronoApplication.configResource != null
                ? mGson.toJsonTree(VelronoApplication.configResource).getAsJsonObject()
                : new JsonObject();
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                return null;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                JsonElement item = mGson.fromJson(reader, JsonElement.class);
                if (item != null && item.isJsonObject()) {
                    JsonElement data = item.getAsJsonObject().get("data");
                    if (data != null && !data.isJsonNull()) {
                        sections.add(key, data);
                    }
                }
            }
            reader.endObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return mGson.fromJson(sections, ConfigResource.class);
    }
}
