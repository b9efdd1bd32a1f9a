package com.velrono.android.basicarc.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An entry of the user's coins cashback history.
 */
public class VelronoFbRecord extends Record {

    private VelronoFbRecord(JSONObject json, int type) {
        super(json, type, "fb");
    }

    public static List<Record> extractFromJsonArray(JSONArray array, int type) {
        List<Record> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new VelronoFbRecord(json, type));
            }
        }
        return list;
    }
}
