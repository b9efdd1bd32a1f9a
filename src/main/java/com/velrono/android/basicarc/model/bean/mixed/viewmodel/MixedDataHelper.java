package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;

import java.util.Iterator;
import java.util.List;

/**
 * Edits of a mixed page's data made on the device.
 */
public class MixedDataHelper {

    private MixedDataHelper() {
    }

    /**
     * Removes the product with the id from every product group. A removal at or before a group's
     * anchor moves the anchor up by one.
     */
    public static void removeProduct(MixedData data, String productId) {
        if (data == null || data.getProductList() == null || TextUtils.isEmpty(productId)) {
            return;
        }
        for (MixedData.Products products : data.getProductList()) {
            if (products == null || products.getList() == null) {
                continue;
            }
            int index = 0;
            for (Iterator<SuperfanProductBean> it = products.getList().iterator(); it.hasNext(); index++) {
                SuperfanProductBean product = it.next();
                if (product != null && productId.equals(product.getProductId())) {
                    it.remove();
                    if (index <= products.getAnchorPos() && products.getAnchorPos() > 0) {
                        products.setAnchorPos(products.getAnchorPos() - 1);
                    }
                    index--;
                }
            }
        }
    }

    /**
     * Keeps each group's anchor inside its list: an anchor past the last item moves to it, and an
     * empty group has none.
     */
    public static void balanceAnchor(MixedData data) {
        if (data == null || data.getProductList() == null) {
            return;
        }
        for (MixedData.Products products : data.getProductList()) {
            if (products == null) {
                continue;
            }
            List<SuperfanProductBean> list = products.getList();
            int last = list == null ? -1 : list.size() - 1;
            if (products.getAnchorPos() > last) {
                products.setAnchorPos(Math.max(last, 0));
            }
        }
    }
}
