package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a brand sale category: its title and sub categories, the brand groups, the
 * advertisements to insert and the number of brands of all pages (and of price brands among them).
 */
public class BrandStruct {

    private String title;
    private int totalCount;
    private int priceBrandCount;
    private List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> cats;
    private List<BrandGroup> brandGroups;
    private List<Advertisement> advertisements;

    public BrandStruct(String content) throws HttpException {
        try {
            JSONObject json = new JSONObject(content);
            title = json.optString("title", null);
            totalCount = json.optInt("totalCount");
            priceBrandCount = json.optInt("priceBrandCount");
            JSONArray catArray = json.optJSONArray("cats");
            if (catArray != null) {
                cats = new ArrayList<>();
                for (int i = 0; i < catArray.length(); i++) {
                    JSONObject cat = catArray.optJSONObject(i);
                    if (cat != null) {
                        cats.add(new SuperfanSearchCategoryBean.SuperfanAllCateItemBean(cat));
                    }
                }
            }
            JSONArray groupArray = json.optJSONArray("brandGroups");
            if (groupArray != null) {
                brandGroups = new ArrayList<>();
                for (int i = 0; i < groupArray.length(); i++) {
                    JSONObject group = groupArray.optJSONObject(i);
                    if (group != null) {
                        brandGroups.add(new BrandGroup(group));
                    }
                }
            }
            JSONArray adArray = json.optJSONArray("advertisements");
            if (adArray != null) {
                advertisements = new ArrayList<>();
                for (int i = 0; i < adArray.length(); i++) {
                    JSONObject ad = adArray.optJSONObject(i);
                    if (ad != null) {
                        advertisements.add(new Advertisement(ad));
                    }
                }
            }
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public String getTitle() {
        return title;
    }

    public List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> getCats() {
        return cats;
    }

    public List<BrandGroup> getBrandGroups() {
        return brandGroups;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    /**
     * The number of brands of all pages, less the price brands when they are filtered.
     */
    public int getTotalCount(boolean filterPriceBrand) {
        return filterPriceBrand ? totalCount - priceBrandCount : totalCount;
    }
}
