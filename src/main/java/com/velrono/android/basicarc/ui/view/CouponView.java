package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.module.mainsearch.result.bean.MainSearchProductStyleBean;

/**
 * Rebate tag of a search result product, drawn like a coupon: the rebate in a red framed box,
 * followed by the full-cut offer when there is one. Without a rebate the view hides.
 */
public class CouponView extends LinearLayout {

    private final TextView mVelrono;
    private final TextView mFullCut;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (4 * density);
        mVelrono = new TextView(context);
        mVelrono.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mVelrono.setTextColor(0xFFF80046);
        mVelrono.setSingleLine(true);
        mVelrono.setPadding(pad, 0, pad, 0);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.max(1, (int) (density / 2)), 0xFFF80046);
        frame.setCornerRadius(2 * density);
        mVelrono.setBackgroundDrawable(frame);
        addView(mVelrono);
        mFullCut = new TextView(context);
        mFullCut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mFullCut.setTextColor(0xFFF80046);
        mFullCut.setSingleLine(true);
        mFullCut.setEllipsize(TextUtils.TruncateAt.END);
        mFullCut.setPadding(pad, 0, 0, 0);
        addView(mFullCut);
    }

    /**
     * Shows the rebate and the full-cut text; the style only decides whether the product has a
     * rebate style at all (no style and no rebate hides the tag).
     */
    public void updateCouponView(String velrono, MainSearchProductStyleBean style, String fullCutInfo) {
        if (TextUtils.isEmpty(velrono) && style == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mVelrono.setText(TextUtils.isEmpty(velrono) ? "" : "返" + velrono);
        mVelrono.setVisibility(TextUtils.isEmpty(velrono) ? GONE : VISIBLE);
        mFullCut.setText(fullCutInfo);
        mFullCut.setVisibility(TextUtils.isEmpty(fullCutInfo) ? GONE : VISIBLE);
    }
}
