package com.velrono.android.module.ad.model.bean;

import java.io.Serializable;

/**
 * Style of a text of an ad frame: colours (a gradient is "start,end"), corners, font, margin,
 * alignment and its position relative to another text.
 */
public class TitleStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String color;
    private String bgColor;
    private String gradientColor;
    private String corner;
    private int alignment;
    private AdTitleFont font;
    private AdGroup.Margin margin;
    private TitleRelative relative;

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getGradientColor() {
        return gradientColor;
    }

    public String getCorner() {
        return corner;
    }

    public int getAlignment() {
        return alignment;
    }

    public AdTitleFont getFont() {
        return font;
    }

    public AdGroup.Margin getMargin() {
        return margin;
    }

    public TitleRelative getRelative() {
        return relative;
    }
}
