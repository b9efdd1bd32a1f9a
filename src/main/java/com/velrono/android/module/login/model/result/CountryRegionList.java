package com.velrono.android.module.login.model.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The country and region codes phone numbers may have: code (e.g. "86"), name and display sign
 * (e.g. "+86").
 */
public class CountryRegionList {

    private final List<Region> mRegions = new ArrayList<>();

    public CountryRegionList(String json) {
        JSONArray array;
        try {
            array = new JSONObject(json).optJSONArray("countries");
        } catch (JSONException e) {
            array = null;
        }
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                mRegions.add(new Region(item.optString("code"), item.optString("name"), item.optString("sign")));
            }
        }
    }

    public List<Region> getRegions() {
        return Collections.unmodifiableList(mRegions);
    }

    public static class Region {
        public final String code;
        public final String name;
        public final String sign;

        Region(String code, String name, String sign) {
            this.code = code;
            this.name = name;
            this.sign = sign;
        }
    }
}
