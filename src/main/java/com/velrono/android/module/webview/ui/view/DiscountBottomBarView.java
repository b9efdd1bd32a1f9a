package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar under the discount browser page; the page sets its height or hides it through the JS
 * bridge (IDiscountBottomUi).
 */
public class DiscountBottomBarView extends FrameLayout {

    public DiscountBottomBarView(Context context) {
        super(context);
    }

    public DiscountBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
