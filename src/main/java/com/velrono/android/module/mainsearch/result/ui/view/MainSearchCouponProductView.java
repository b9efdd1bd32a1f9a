/*
 * A product card layout that hides the original-price row when at least two coupons are shown and
 * the promotion price's right edge passes the original price's left edge. Child views are looked
 * up in onFinishInflate, so the card must be inflated from XML containing those ids, and the check
 * runs after each layout pass.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.CouponStyleContainerView;
import com.velrono.android.lib.R;

public class MainSearchCouponProductView extends RelativeLayout {

    private TextView mPromPriceView;
    private LinearLayout mOriPriceLayout;
    private CouponStyleContainerView mCouponStylesView;

    public MainSearchCouponProductView(@NonNull Context context) {
        super(context);
    }

    public MainSearchCouponProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSearchCouponProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPromPriceView = findViewById(R.id.prom_price);
        mOriPriceLayout = findViewById(R.id.ll_origin_price);
        mCouponStylesView = findViewById(R.id.coupon_list);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 优惠不少于 2 个且现价与原价重叠时，不展示原价
        if (mCouponStylesView.getCouponsCount() >= 2 && mPromPriceView.getRight() > mOriPriceLayout.getLeft()) {
            mOriPriceLayout.setVisibility(View.GONE);
        }

    }
}
