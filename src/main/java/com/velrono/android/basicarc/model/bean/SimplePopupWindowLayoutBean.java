package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The layout of a simple pop-up window: its background, where the main image and the close button
 * sit, and how it comes and goes.
 */
public class SimplePopupWindowLayoutBean implements Serializable {

    private String bgColor;
    private NewOrderNotifyBean.Alignment alignment;
    private NewOrderNotifyBean.Margin margin;
    private int closeBtnPosition;
    private NewOrderNotifyBean.PopupWindowAnimation popupWindowAnimation;

    public String getBgColor() {
        return bgColor;
    }

    public NewOrderNotifyBean.Alignment getAlignment() {
        return alignment;
    }

    public NewOrderNotifyBean.Margin getMargin() {
        return margin;
    }

    public int getCloseBtnPosition() {
        return closeBtnPosition;
    }

    public NewOrderNotifyBean.PopupWindowAnimation getPopupWindowAnimation() {
        return popupWindowAnimation;
    }
}
