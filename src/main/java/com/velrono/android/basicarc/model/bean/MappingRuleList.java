package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules that map app links to the pages that handle them.
 */
public class MappingRuleList {

    private final List<MappingRule> rules = new ArrayList<>();

    public static MappingRuleList streamParse(String data) throws HttpException {
        MappingRuleList list = new MappingRuleList();
        try {
            JSONArray array = new JSONObject(data).optJSONArray("rules");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rule = array.optJSONObject(i);
                    if (rule != null) {
                        list.rules.add(new MappingRule(rule.optString("from", null), rule.optString("to", null)));
                    }
                }
            }
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
        return list;
    }

    public List<MappingRule> getRules() {
        return rules;
    }
}
