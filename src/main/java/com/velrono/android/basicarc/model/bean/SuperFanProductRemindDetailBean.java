package com.velrono.android.basicarc.model.bean;

import java.util.List;

/**
 * A page of the products the user asked to be reminded of: the products, how many there are in
 * all and the product style of the page.
 */
public class SuperFanProductRemindDetailBean {

    private List<SuperfanProductBean> remindList;
    private int totalCount;
    private ProductStyle productStyle;

    public List<SuperfanProductBean> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<SuperfanProductBean> remindList) {
        this.remindList = remindList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }
}
