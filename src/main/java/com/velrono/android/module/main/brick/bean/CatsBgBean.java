/*
 * Gson-mapped pair of styles, a default one and a top one, compared field by field through
 * Utils.compareEquals; the @SerializedName is needed because default is a Java keyword and cannot
 * be a field name.
 */
package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatsBgBean implements Serializable {

    @SerializedName("default")
    private CatsStyleBean defaultStyle;

    @SerializedName("top")
    private CatsStyleBean top;

    public CatsStyleBean getDefault() {
        return defaultStyle;
    }

    public CatsStyleBean getTop() {
        return top;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CatsBgBean) {
            CatsBgBean o = (CatsBgBean) obj;
            return Utils.compareEquals(defaultStyle, o.defaultStyle)
                    && Utils.compareEquals(top, o.top);
        }
        return false;
    }
}
