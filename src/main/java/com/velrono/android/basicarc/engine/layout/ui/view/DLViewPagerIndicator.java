package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.SlideIndicator;

/**
 * The row of points under a slide view, one per slide, the current one in the selected color.
 * Point size and spacing come in template units.
 */
public class DLViewPagerIndicator extends LinearLayout {

    private static final int DEFAULT_POINT_SIZE = 12;
    private static final int DEFAULT_SPACE = 10;

    private int mCount;
    private int mCurrent;
    private int mPointWidth;
    private int mPointHeight;
    private int mSpace;
    private int mNormalColor = 0x80ffffff;
    private int mSelectedColor = Color.WHITE;

    public DLViewPagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setStyle(DLView rootView, SlideIndicator indicator, ImageProvider imageProvider) {
        float referWidth = rootView.getReferWidth();
        Context ctx = getContext();
        float w = indicator.hasSize() ? indicator.getSize().getWidth() : DEFAULT_POINT_SIZE;
        float h = indicator.hasSize() ? indicator.getSize().getHeight() : DEFAULT_POINT_SIZE;
        mPointWidth = UiUtils.transferValueToPix(ctx, w > 0 ? w : DEFAULT_POINT_SIZE, referWidth);
        mPointHeight = UiUtils.transferValueToPix(ctx, h > 0 ? h : DEFAULT_POINT_SIZE, referWidth);
        mSpace = UiUtils.transferValueToPix(ctx, indicator.getSpace() > 0 ? indicator.getSpace() : DEFAULT_SPACE,
                referWidth);
        if (indicator.hasNormalColor()) {
            mNormalColor = UiUtils.parseColor(indicator.getNormalColor().getColor(), "ff", mNormalColor);
        }
        if (indicator.hasSelectedColor()) {
            mSelectedColor = UiUtils.parseColor(indicator.getSelectedColor().getColor(), "ff", mSelectedColor);
        }
    }

    public void setCount(int count) {
        mCount = count;
    }

    /** Builds one point per slide and marks the first. A single slide shows no points. */
    public void resetPoints() {
        removeAllViews();
        mCurrent = 0;
        setVisibility(mCount > 1 ? VISIBLE : GONE);
        for (int i = 0; i < mCount; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(mPointWidth, mPointHeight);
            if (i > 0) {
                lp.leftMargin = mSpace;
            }
            addView(point, lp);
        }
        updatePoints();
    }

    public void setCurrentPoint(int index) {
        mCurrent = index;
        updatePoints();
    }

    private void updatePoints() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            d.setCornerRadius(Math.min(mPointWidth, mPointHeight) / 2f);
            d.setColor(i == mCurrent ? mSelectedColor : mNormalColor);
            getChildAt(i).setBackground(d);
        }
    }
}
