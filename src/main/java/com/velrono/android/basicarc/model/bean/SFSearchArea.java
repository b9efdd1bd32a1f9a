package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An area of a search category page: its type, its title and its items.
 */
public class SFSearchArea implements Serializable {

    private String type;
    private String name;
    private List<SFSearchItem> list = new ArrayList<>();

    public SFSearchArea(JSONObject json) {
        type = json.optString("type", null);
        name = json.optString("name", null);
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new SFSearchItem(item));
                }
            }
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<SFSearchItem> getList() {
        return list;
    }
}
