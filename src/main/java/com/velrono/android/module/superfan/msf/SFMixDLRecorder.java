package com.velrono.android.module.superfan.msf;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.EventParam;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;

/**
 * Logs what happens to the dynamic layouts (DL) of the mixed brand sale pages, named by the
 * page's magic: clicks, items with no template, protobuf replies that could not be read.
 */
public final class SFMixDLRecorder {

    private SFMixDLRecorder() {
    }

    public static void recordClick(String magic, String mid, String layout, String dataId,
            String itemCd, String dlcd) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("sf_dl_click");
        param.setSubEventId("msf_" + magic);
        param.put("mid", nonNull(mid));
        param.put("layout", nonNull(layout));
        param.put("data_id", nonNull(dataId));
        param.put("cd", nonNull(itemCd));
        param.put("dlcd", nonNull(dlcd));
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    /** The item at position has dynamic data but no template to show it with. */
    public static void recordNoTemplate(String magic, int position, IDynamicData data) {
        EventParam param = newEvent("sf_dl_no_template", magic);
        param.put("pos", String.valueOf(position));
        param.put("type", data instanceof MixedType ? String.valueOf(((MixedType) data).getSFMixedType()) : "");
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    public static void recordSFMixPbConvertFail(String magic) {
        UserActLogCenter.onEvent(VelronoApplication.instance, newEvent("sf_mix_pb_convert_fail", magic));
    }

    public static void recordSFMixDetailPbConvertFail(String magic) {
        UserActLogCenter.onEvent(VelronoApplication.instance, newEvent("sf_mix_detail_pb_convert_fail", magic));
    }

    private static EventParam newEvent(String eventId, String magic) {
        EventParam param = new EventParam();
        param.setEventId(eventId);
        param.put("magic", nonNull(magic));
        return param;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
