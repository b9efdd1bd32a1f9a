package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.CouponStyleBean;

import java.util.List;

/**
 * Row of coupon tags of a product, each built by CouponStyleViewFactory for its style; tags that
 * cannot be shown for the price are left out.
 */
public class CouponStyleContainerView extends LinearLayout {

    public CouponStyleContainerView(Context context) {
        this(context, null);
    }

    public CouponStyleContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Replaces the tags with those of the coupons that fit the total price. */
    public void setCoupons(List<CouponStyleBean> coupons, int totalPrice) {
        removeAllViews();
        if (coupons == null) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (CouponStyleBean bean : coupons) {
            if (bean == null) {
                continue;
            }
            AbstractCouponStyleView view = CouponStyleViewFactory.create(getContext(), bean);
            if (view != null && view.updateView(bean, totalPrice)) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.rightMargin = gap;
                addView(view, lp);
            }
        }
    }

    /** How many coupon tags show. */
    public int getCouponsCount() {
        return getChildCount();
    }
}
