package com.velrono.android.basicarc.util.superfan;

import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.util.gson.GsonUtils;

/** Reads a brand's detail from the answer's data (its fields named as in the JSON). */
public class SuperfanBrandDetailStreamParser {

    /** Throws when data is not a readable object. */
    public static SuperfanBrandDetailBean parseBrandDetailBean(String data) {
        SuperfanBrandDetailBean bean = GsonUtils.fromJson(data, SuperfanBrandDetailBean.class);
        if (bean == null) {
            throw new IllegalArgumentException("unreadable data");
        }
        return bean;
    }
}
