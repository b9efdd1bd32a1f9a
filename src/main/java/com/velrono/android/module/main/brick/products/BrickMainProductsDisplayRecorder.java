package com.velrono.android.module.main.brick.products;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;

import java.util.HashSet;
import java.util.Set;

/**
 * Logs the display of the items of a brick main category page, each (by its map id) once until
 * reset, with its group and place; ads with the page's magic and the template they were drawn
 * with, the last virtual products under their own list name.
 */
public class BrickMainProductsDisplayRecorder {

    private final Set<String> mRecorded = new HashSet<>();
    private String mSubEventIdPrefix;

    public void setSubEventIdPrefix(String prefix) {
        mSubEventIdPrefix = prefix;
    }

    public void reset() {
        mRecorded.clear();
    }

    public void recordDisplayEvent(Advertisement ad, String mapId,
            BrickMainProductsPresenter.ItemGroupInfo info, String magic, String templateId) {
        DisplayEventParam param = newParam(ad == null ? null : mapId, info, false);
        if (param != null) {
            param.put("adid", String.valueOf(ad.getId()));
            param.put("magic", magic == null ? "" : magic);
            param.put("tid", templateId == null ? "" : templateId);
            UserActLogCenter.onEvent(VelronoApplication.instance, param);
        }
    }

    public void recordDisplayEvent(BrandBean brand, String mapId,
            BrickMainProductsPresenter.ItemGroupInfo info, boolean lastVirtualItem) {
        DisplayEventParam param = newParam(brand == null ? null : mapId, info, lastVirtualItem);
        if (param != null) {
            UserActLogCenter.onEvent(VelronoApplication.instance, param);
        }
    }

    public void recordDisplayEvent(SuperfanProductBean product, String mapId,
            BrickMainProductsPresenter.ItemGroupInfo info, boolean lastVirtualItem) {
        DisplayEventParam param = newParam(product == null ? null : mapId, info, lastVirtualItem);
        if (param != null) {
            UserActLogCenter.onEvent(VelronoApplication.instance, param);
        }
    }

    /** Null when there is no item or it was logged already. */
    private DisplayEventParam newParam(String mapId, BrickMainProductsPresenter.ItemGroupInfo info,
            boolean lastVirtualItem) {
        if (mapId == null || !mRecorded.add(mapId)) {
            return null;
        }
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(mSubEventIdPrefix);
        param.setIds(mapId);
        if (info != null) {
            param.setDpt((info.index + 1) + "/" + info.count);
            param.put("list_name", lastVirtualItem ? "virtual_product" : info.groupName);
        }
        return param;
    }
}
