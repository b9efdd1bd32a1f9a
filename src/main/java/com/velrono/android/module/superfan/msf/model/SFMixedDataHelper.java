package com.velrono.android.module.superfan.msf.model;

import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the details of partly sent brands and products into a mixed page's data: each brand (by
 * id) and product (by shop and product id) of the details replaces its partial copy in every
 * group. Expired details are left out, as the page leaves them out.
 */
public final class SFMixedDataHelper {

    private SFMixedDataHelper() {
    }

    /** The data with the details put in (the same object), or the data as is when either is missing. */
    public static MixedData mergeData(MixedData data, MixedDetailData detail) {
        if (data == null || detail == null) {
            return data;
        }
        Map<String, BrandBean> brands = new HashMap<>();
        if (detail.getBrandList() != null) {
            for (BrandBean brand : detail.getBrandList()) {
                if (brand != null && brand.getExpired() != 1) {
                    brands.put(brand.getId(), brand);
                }
            }
        }
        Map<String, SuperfanProductBean> products = new HashMap<>();
        if (detail.getProductList() != null) {
            for (SuperfanProductBean product : detail.getProductList()) {
                if (product != null && product.getExpired() != 1) {
                    products.put(productKey(product), product);
                }
            }
        }
        if (!brands.isEmpty() && data.getBrandList() != null) {
            for (MixedData.Brands group : data.getBrandList()) {
                List<BrandBean> list = group == null ? null : group.getList();
                for (int i = 0; list != null && i < list.size(); i++) {
                    BrandBean full = list.get(i) == null ? null : brands.get(list.get(i).getId());
                    if (full != null) {
                        list.set(i, full);
                    }
                }
            }
        }
        if (!products.isEmpty() && data.getProductList() != null) {
            for (MixedData.Products group : data.getProductList()) {
                List<SuperfanProductBean> list = group == null ? null : group.getList();
                for (int i = 0; list != null && i < list.size(); i++) {
                    SuperfanProductBean full = list.get(i) == null ? null : products.get(productKey(list.get(i)));
                    if (full != null) {
                        list.set(i, full);
                    }
                }
            }
        }
        return data;
    }

    private static String productKey(SuperfanProductBean product) {
        return product.getShopId() + "-" + product.getProductId();
    }
}
