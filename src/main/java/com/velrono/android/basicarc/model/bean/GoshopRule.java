package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cashback rules of one stage of a shop order (before, during or after ordering): its title and
 * the rule lines.
 */
public class GoshopRule implements Serializable {

    public String title;
    public List<String> rules;

    public GoshopRule(JSONObject json) {
        title = json.optString("title", null);
        JSONArray array = json.optJSONArray("rules");
        if (array != null) {
            rules = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                rules.add(array.optString(i));
            }
        }
    }
}
