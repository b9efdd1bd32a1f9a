package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shops that sell a brand sale's products.
 */
public class SuperfanBrandShop extends JsonDataObject {

    private List<SuperfandAllBrandItemBean> shops;

    public SuperfanBrandShop(String content) throws HttpException {
        super(content);
    }

    @Override
    public SuperfanBrandShop initFromJsonObject(JSONObject json) throws HttpException {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("shops");
        shops = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject shop = array.optJSONObject(i);
                if (shop != null) {
                    shops.add(new SuperfandAllBrandItemBean(shop));
                }
            }
        }
        return this;
    }

    public List<SuperfandAllBrandItemBean> getShops() {
        return shops;
    }
}
