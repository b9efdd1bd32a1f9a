package com.velrono.android.module.mall.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shops found by a search: name, rebate text and the link that opens each.
 */
public class MallDataBean {

    private final List<Mall> mMalls = new ArrayList<>();

    public MallDataBean(String json) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("list");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    mMalls.add(new Mall(item.optString("name"), item.optString("fanli"), item.optString("link")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Mall> getMalls() {
        return Collections.unmodifiableList(mMalls);
    }

    public static class Mall {
        public final String name;
        public final String fanli;
        public final String link;

        Mall(String name, String fanli, String link) {
            this.name = name;
            this.fanli = fanli;
            this.link = link;
        }
    }
}
