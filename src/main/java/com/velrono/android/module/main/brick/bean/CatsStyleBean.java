/*
 * One display style: text, text color, background color, and foreground and background images.
 * With no @SerializedName annotations, its fields are matched by their Java names when Gson fills
 * the enclosing Cats beans. equals checks all five fields with Utils.compareEquals and rejects
 * anything that is not a CatsStyleBean.
 */
package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;

import java.io.Serializable;

public class CatsStyleBean implements Serializable {

    private String text;
    private String color;
    private String bgColor;

    private ImageBean fgImg;
    private ImageBean bgImg;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public ImageBean getFgImg() {
        return fgImg;
    }

    public ImageBean getBgImg() {
        return bgImg;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CatsStyleBean) {
            CatsStyleBean o = (CatsStyleBean) obj;
            return Utils.compareEquals(text, o.text)
                    && Utils.compareEquals(color, o.color)
                    && Utils.compareEquals(bgColor, o.bgColor)
                    && Utils.compareEquals(fgImg, o.fgImg)
                    && Utils.compareEquals(bgImg, o.bgImg);
        }
        return false;
    }
}
