package com.velrono.android.module.mainsearch.input.model;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;
import java.util.List;

/**
 * The search input page layout: one item per search source, and the extra actions offered.
 */
public class MainSearchPreLayoutBean implements Serializable {

    private List<MainSearchLayoutItemBean> layoutItems;
    private List<SuperfanActionBean> additionalActions;

    public MainSearchPreLayoutBean() {
    }

    public MainSearchPreLayoutBean(List<MainSearchLayoutItemBean> layoutItems, List<SuperfanActionBean> additionalActions) {
        this.layoutItems = layoutItems;
        this.additionalActions = additionalActions;
    }

    public List<MainSearchLayoutItemBean> getLayoutItems() {
        return layoutItems;
    }

    public List<SuperfanActionBean> getAdditionalActions() {
        return additionalActions;
    }
}
