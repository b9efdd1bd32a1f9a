/*
 * Serializable holder of a default and a selected style for an item subtitle, filled by Gson with
 * default renamed because it is a Java keyword. Two instances are equal when both styles match
 * under Utils.compareEquals.
 */
package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatsItemSubTitleBean implements Serializable {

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
        if (obj instanceof CatsItemSubTitleBean) {
            CatsItemSubTitleBean o = (CatsItemSubTitleBean) obj;
            return Utils.compareEquals(defaultStyle, o.defaultStyle)
                    && Utils.compareEquals(selected, o.selected);
        }
        return false;
    }
}
