package com.velrono.android.module.abtest.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The A/B test groups the server assigned: api address to group value.
 */
public class AbTestBean {

    private final Map<String, String> mGroups = new HashMap<>();

    public AbTestBean(JSONObject json) throws HttpException {
        if (json == null) {
            throw new HttpException("abtest is missing");
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String api = keys.next();
            mGroups.put(api, json.optString(api, ""));
        }
    }

    public Map<String, String> getGroups() {
        return Collections.unmodifiableMap(mGroups);
    }
}
