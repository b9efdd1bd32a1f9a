package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category of the brand sale search: its id, name and the areas of its page.
 */
public class SFSearchCat implements Serializable {

    private String id;
    private String name;
    private List<SFSearchArea> areas;

    public SFSearchCat(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        JSONArray array = json.optJSONArray("areas");
        if (array != null) {
            areas = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject area = array.optJSONObject(i);
                if (area != null) {
                    areas.add(new SFSearchArea(area));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SFSearchArea> getAreas() {
        return areas;
    }
}
