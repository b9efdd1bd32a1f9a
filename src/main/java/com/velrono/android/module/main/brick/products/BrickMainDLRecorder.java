package com.velrono.android.module.main.brick.products;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.EventParam;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;

/**
 * Logs what happens to the dynamic layouts (DL) of the brick main category pages, named by the
 * page's magic: clicks and items with no template.
 */
final class BrickMainDLRecorder {

    private BrickMainDLRecorder() {
    }

    static void recordClick(String magic, String mid, String layout, String dataId,
            String itemCd, String dlcd) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("brick_dl_click");
        param.setSubEventId("mhome_" + magic);
        param.put("mid", nonNull(mid));
        param.put("layout", nonNull(layout));
        param.put("data_id", nonNull(dataId));
        param.put("cd", nonNull(itemCd));
        param.put("dlcd", nonNull(dlcd));
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    /** The item has dynamic data but the template it names is not there. */
    static void recordNoTemplate(String magic, int templateId, IDynamicData data) {
        EventParam param = new EventParam();
        param.setEventId("brick_dl_no_template");
        param.put("magic", nonNull(magic));
        param.put("tid", String.valueOf(templateId));
        param.put("type", data instanceof MixedType ? String.valueOf(((MixedType) data).getSFMixedType()) : "");
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
