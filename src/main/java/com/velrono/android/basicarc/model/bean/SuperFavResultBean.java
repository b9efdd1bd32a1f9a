package com.velrono.android.basicarc.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to saving or removing a favourite: whether the item is a favourite now.
 */
public class SuperFavResultBean {

    private boolean fav;

    public static SuperFavResultBean streamParse(String data) {
        SuperFavResultBean bean = new SuperFavResultBean();
        try {
            bean.fav = new JSONObject(data).optInt("isFav") == 1;
        } catch (JSONException e) {
            return null;
        }
        return bean;
    }

    public boolean isFav() {
        return fav;
    }
}
