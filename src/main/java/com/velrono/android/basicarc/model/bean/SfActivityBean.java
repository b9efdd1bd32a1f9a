package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The entrance module of a brand sale activity page: its entries.
 */
public class SfActivityBean extends JsonDataObject {

    private List<Advertisement> list;

    public SfActivityBean(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public SfActivityBean initFromJsonObject(JSONObject json) throws HttpException {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("list");
        list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                if (entry != null) {
                    list.add(new Advertisement(entry));
                }
            }
        }
        return this;
    }

    public List<Advertisement> getList() {
        return list;
    }
}
