package com.velrono.android.basicarc.model.bean;

import java.util.List;

/**
 * The products recommended beside a brand sale.
 */
public class SuperfanProductRecommend {

    private List<SuperfanProductBean> products;

    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<SuperfanProductBean> products) {
        this.products = products;
    }
}
