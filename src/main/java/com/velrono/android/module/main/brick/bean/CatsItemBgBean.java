/*
 * Gson-mapped default and selected styles for an item background. Equality holds only for another
 * CatsItemBgBean whose two styles both match under Utils.compareEquals, and selected is read from
 * the JSON key of the same name.
 */
package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.util.Utils;
import com.google.gson.annotations.SerializedName;

public class CatsItemBgBean {

    @SerializedName("default")
    private CatsStyleBean defaultStyle;

    private CatsStyleBean selected;

    public CatsStyleBean getDefault() {
        return defaultStyle;
    }

    public CatsStyleBean getSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CatsItemBgBean) {
            CatsItemBgBean o = (CatsItemBgBean) obj;
            return Utils.compareEquals(defaultStyle, o.defaultStyle)
                    && Utils.compareEquals(selected, o.selected);
        }
        return false;
    }
}
