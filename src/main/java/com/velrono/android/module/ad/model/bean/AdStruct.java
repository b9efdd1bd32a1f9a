package com.velrono.android.module.ad.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.ICacheable;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.Utils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * The ads of one position: its areas. Two structs are equal when their areas are, so a fresh
 * result equal to the cached one only needs its images refreshed.
 */
public class AdStruct implements ICacheable, Serializable {

    private static final long serialVersionUID = 1L;

    private List<AdArea> areas;
    private transient boolean isCache;

    public List<AdArea> getAreas() {
        return areas;
    }

    public void setAreas(List<AdArea> areas) {
        this.areas = areas;
    }

    public AdArea getAreaByName(String name) {
        if (areas == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (AdArea area : areas) {
            if (area != null && name.equals(area.getName())) {
                return area;
            }
        }
        return null;
    }

    /**
     * Drops null areas, groups and frames and frames whose end time has passed, then groups left
     * without frames.
     */
    public void removeInvalidAds() {
        if (areas == null) {
            return;
        }
        Iterator<AdArea> areaIterator = areas.iterator();
        while (areaIterator.hasNext()) {
            AdArea area = areaIterator.next();
            if (area == null) {
                areaIterator.remove();
                continue;
            }
            List<AdGroup> groups = area.getGroups();
            if (groups == null) {
                continue;
            }
            Iterator<AdGroup> groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                AdGroup group = groupIterator.next();
                if (group == null || group.getFrames() == null) {
                    groupIterator.remove();
                    continue;
                }
                Iterator<AdFrame> frameIterator = group.getFrames().iterator();
                while (frameIterator.hasNext()) {
                    AdFrame frame = frameIterator.next();
                    if (frame == null || TimeInfoBean.isEnd(frame.getTimeInfo())) {
                        frameIterator.remove();
                    }
                }
                if (group.getFrames().isEmpty()) {
                    groupIterator.remove();
                }
            }
        }
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    /**
     * Marks the struct and every group in it.
     */
    @Override
    public void setCache(boolean isCache) {
        this.isCache = isCache;
        if (areas == null) {
            return;
        }
        for (AdArea area : areas) {
            if (area != null && area.getGroups() != null) {
                for (AdGroup group : area.getGroups()) {
                    if (group != null) {
                        group.setCache(isCache);
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof AdStruct && Utils.compareEquals(areas, ((AdStruct) o).areas);
    }

    @Override
    public int hashCode() {
        return areas == null ? 0 : areas.size();
    }
}
