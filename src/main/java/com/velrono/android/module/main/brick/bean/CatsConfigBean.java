package com.velrono.android.module.main.brick.bean;

import java.io.Serializable;

/**
 * How the category tab bar looks: its title colors and sizes, and the indicator under the
 * selected tab.
 */
public class CatsConfigBean implements Serializable {

    private String fontColor;
    private String selectedFontColor;
    private float fontSize;
    private float selectedFontSize;
    private String indicatorColor;

    public String getFontColor() {
        return fontColor;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getSelectedFontSize() {
        return selectedFontSize;
    }

    public String getIndicatorColor() {
        return indicatorColor;
    }
}
