package com.velrono.android.module.ad.model.bean;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.view.AdEventInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A named area of a page holding ad groups; its colour and width are handed to its groups.
 */
public class AdArea extends AdEventInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String bgColor;
    private int width;
    private List<AdGroup> groups;

    public int getId() {
        return id;
    }

    @Override
    public String getAdId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getWidth() {
        return width;
    }

    public List<AdGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<AdGroup> groups) {
        this.groups = groups;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdArea)) {
            return false;
        }
        AdArea that = (AdArea) o;
        return id == that.id && Utils.compareEquals(name, that.name)
                && Utils.compareEquals(groups, that.groups);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
