package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The categories of the brand sale search.
 */
public class SFSearchCats extends JsonDataObject {

    private List<SFSearchCat> cats;

    public SFSearchCats(String content) throws HttpException {
        super(content);
    }

    @Override
    public SFSearchCats initFromJsonObject(JSONObject json) throws HttpException {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("cats");
        if (array != null) {
            cats = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject cat = array.optJSONObject(i);
                if (cat != null) {
                    cats.add(new SFSearchCat(cat));
                }
            }
        }
        return this;
    }

    public List<SFSearchCat> getCats() {
        return cats;
    }
}
