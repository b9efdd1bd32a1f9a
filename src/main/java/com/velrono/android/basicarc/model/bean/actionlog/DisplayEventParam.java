package com.velrono.android.basicarc.model.bean.actionlog;

/**
 * A display event: the ids of what was shown and its position ("index/total").
 */
public class DisplayEventParam extends EventParam {

    public static final String EVENT_ID = "display";

    public DisplayEventParam() {
        super(EVENT_ID);
    }

    public void setIds(String ids) {
        put("ids", ids);
    }

    public String getIds() {
        return getParams().get("ids");
    }

    public void setDpt(String dpt) {
        put("dpt", dpt);
    }

    public String getDpt() {
        return getParams().get("dpt");
    }
}
