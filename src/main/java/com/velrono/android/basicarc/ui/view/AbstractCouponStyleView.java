/*
 * Abstract FrameLayout base for coupon style views: the constructors only forward to FrameLayout,
 * and subclasses supply how the view is filled from a CouponStyleBean and a total price, how it
 * scales with a slide offset, and which string key identifies it.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velrono.android.basicarc.model.bean.CouponStyleBean;

/**
 * coupon style view
 */

public abstract class AbstractCouponStyleView extends FrameLayout {


    public AbstractCouponStyleView(@NonNull Context context) {
        super(context);
    }

    public AbstractCouponStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCouponStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses decide what the returned boolean means; totalPrice reaches them unchanged.
     */
    public abstract boolean updateView(CouponStyleBean couponBean, int totalPrice);
    public abstract void scaleView(float slideOffset);
    public abstract String getKey();

}
