package com.velrono.android.basicarc.util.superfan;

import com.velrono.android.basicarc.model.bean.SuperfanProductRecommend;
import com.velrono.android.basicarc.util.gson.GsonUtils;

/** Reads the products recommended with a brand from the answer's data (its fields named as in the JSON). */
public class SuperfanRecommendProductsStreamParser {

    /** Throws when data is not a readable object. */
    public static SuperfanProductRecommend parseProductRecommend(String data) {
        SuperfanProductRecommend bean = GsonUtils.fromJson(data, SuperfanProductRecommend.class);
        if (bean == null) {
            throw new IllegalArgumentException("unreadable data");
        }
        return bean;
    }
}
