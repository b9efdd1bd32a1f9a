package com.velrono.android.basicarc.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of brands of a brand sale category page.
 */
public class BrandGroup {

    private final List<BrandBean> brands = new ArrayList<>();

    public BrandGroup(JSONObject json) {
        JSONArray array = json.optJSONArray("brands");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject brand = array.optJSONObject(i);
                if (brand != null) {
                    brands.add(new BrandBean(brand));
                }
            }
        }
    }

    /**
     * The group's brands, without the price brands when filterPriceBrand is set.
     */
    public List<BrandBean> getBrands(boolean filterPriceBrand) {
        if (!filterPriceBrand) {
            return brands;
        }
        List<BrandBean> list = new ArrayList<>();
        for (BrandBean brand : brands) {
            if (!brand.isPriceBrand()) {
                list.add(brand);
            }
        }
        return list;
    }
}
