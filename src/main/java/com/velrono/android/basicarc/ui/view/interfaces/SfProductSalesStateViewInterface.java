package com.velrono.android.basicarc.ui.view.interfaces;

import android.graphics.Rect;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

/**
 * A product row that draws a sales-state button and reports taps on it through a handler.
 */
public interface SfProductSalesStateViewInterface {
    /** The button's area inside the row. */
    Rect getButtonRect();

    void setSfProductSalesStateHandler(SfProductSalesStateButtonHandler handler);

    void setReminded(boolean reminded);

    void setContent(SuperfanProductBean product, ProductStyle productStyle);
}
