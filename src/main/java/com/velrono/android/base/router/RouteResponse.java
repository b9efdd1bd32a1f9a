package com.velrono.android.base.router;

import java.util.HashMap;
import java.util.Map;

/**
 * What a route handler answers: named values (a script to run, response data), read and
 * written through helpers that know the names.
 */
public class RouteResponse {

    private final Map<String, Object> mData;

    public RouteResponse() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public RouteResponse(Map<String, ?> data) {
        mData = data != null ? (Map<String, Object>) data : new HashMap<String, Object>();
    }

    public void put(String key, Object value) {
        mData.put(key, value);
    }

    public Object get(String key) {
        return mData.get(key);
    }

    public Map<String, Object> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RouteResponse" + mData;
    }
}
