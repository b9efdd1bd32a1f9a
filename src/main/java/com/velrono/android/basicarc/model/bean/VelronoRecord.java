package com.velrono.android.basicarc.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An entry of the user's cash cashback history.
 */
public class VelronoRecord extends Record {

    private VelronoRecord(JSONObject json, int type) {
        super(json, type, "velrono");
    }

    public static List<Record> extractFromJsonArray(JSONArray array, int type) {
        List<Record> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new VelronoRecord(json, type));
            }
        }
        return list;
    }
}
