package com.velrono.android.basicarc.model.bean.actionlog;

/**
 * A button click event: the button name and the page visit uuid go with the extra pairs.
 */
public class BtnEventParam extends EventParam {

    public static final String EVENT_ID = "btn_click";

    public BtnEventParam() {
        super(EVENT_ID);
    }

    public void setBtnName(String btnName) {
        put("btn", btnName);
    }

    public String getBtnName() {
        return getParams().get("btn");
    }

    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    public String getUuid() {
        return getParams().get("uuid");
    }
}
