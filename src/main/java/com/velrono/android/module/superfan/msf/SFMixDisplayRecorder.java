package com.velrono.android.module.superfan.msf;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;

import java.util.HashSet;
import java.util.Set;

/**
 * Logs the display of the items of a mixed brand sale page, each item once until the data is
 * cleared (a new list), with its group and place in it.
 */
public class SFMixDisplayRecorder {

    private final Set<String> mRecorded = new HashSet<>();
    private String mSubEventIdPrefix;

    public void setSubEventIdPrefix(String prefix) {
        mSubEventIdPrefix = prefix;
    }

    public void clearData() {
        mRecorded.clear();
    }

    public void recordDisplayEvent(Advertisement ad, SFMixedPresenter.ItemGroupInfo info) {
        if (ad != null) {
            record("ad_" + ad.getId(), info);
        }
    }

    public void recordDisplayEvent(BrandBean brand, SFMixedPresenter.ItemGroupInfo info) {
        if (brand != null) {
            record("b_" + brand.getId(), info);
        }
    }

    public void recordDisplayEvent(SuperfanProductBean product, SFMixedPresenter.ItemGroupInfo info) {
        if (product != null) {
            record("p_" + product.getProductId(), info);
        }
    }

    private void record(String id, SFMixedPresenter.ItemGroupInfo info) {
        if (!mRecorded.add(id)) {
            return;
        }
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(mSubEventIdPrefix);
        param.setIds(id);
        if (info != null) {
            param.setDpt((info.index + 1) + "/" + info.count);
            param.put("list_name", info.groupName);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }
}
