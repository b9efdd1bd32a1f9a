package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The limited-time sale page: its time groups of products, the group selected at first, the
 * product style and shares of the page, the template style of its items and the area text.
 */
public class SuperfanLimitedBean implements Serializable {

    private List<SuperFanLimitGroup> limitedGroups;
    private int selectedGroupId;
    private ProductStyle productStyle;
    private List<SuperfanShareBean> shareList;
    private int tplStyle;
    private SuperStateTextBean areaText;

    /**
     * A copy whose group list and each group's product list are its own, so changing them leaves
     * the original as it was.
     */
    public static SuperfanLimitedBean cloneLimitedData(SuperfanLimitedBean data) {
        if (data == null) {
            return null;
        }
        SuperfanLimitedBean copy = new SuperfanLimitedBean();
        copy.selectedGroupId = data.selectedGroupId;
        copy.productStyle = data.productStyle;
        copy.shareList = data.shareList;
        copy.tplStyle = data.tplStyle;
        copy.areaText = data.areaText;
        if (data.limitedGroups != null) {
            copy.limitedGroups = new ArrayList<>(data.limitedGroups.size());
            for (SuperFanLimitGroup group : data.limitedGroups) {
                copy.limitedGroups.add(group == null ? null : group.copy());
            }
        }
        return copy;
    }

    public List<SuperFanLimitGroup> getLimitedGroups() {
        return limitedGroups;
    }

    public void setLimitedGroups(List<SuperFanLimitGroup> limitedGroups) {
        this.limitedGroups = limitedGroups;
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public List<SuperfanShareBean> getShareList() {
        return shareList;
    }

    public int getTplStyle() {
        return tplStyle;
    }

    public SuperStateTextBean getAreaText() {
        return areaText;
    }
}
