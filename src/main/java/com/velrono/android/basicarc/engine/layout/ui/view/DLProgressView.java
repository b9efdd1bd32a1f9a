/*
 * Draws a horizontal progress bar as a relative layout holding one image child, whose width is the
 * container's measured width times a rate clamped to 0..1. parseStyle styles the container and the
 * bar separately: corners, border and background for the bar. updateData clamps the rate, sets
 * visibility and stores the rate. onMeasure turns that rate into the bar's pixel width on every
 * measure pass.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.ProgressStyle;

public class DLProgressView extends DLRelativeLayout {
    /**
     * The only child, added in the constructor; its width is overwritten in onMeasure, so the
     * MATCH_PARENT given there is only initial.
     */
    private DLImageView mProgressLayout;
    /**
     * Rate in 0..1; written by updateData and read by onMeasure.
     */
    private float mProgress;

    public DLProgressView(Context context) {
        super(context);
        mProgressLayout = new DLImageView(getContext());
        addView(mProgressLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean parseStyle(DLView rootView, @NonNull LayoutStyle layoutStyle, DLConfig config) {
        ProgressStyle progressStyle = layoutStyle.getProgressStyle();
        if (progressStyle != null) {
            // The container gets the base style, while the bar gets its own border, corner and
            // background entries from the progress style.
            DLViewStyleApplier.applyStyle(rootView, this, progressStyle.getBaseStyle(), config.getImageProvider());
            mDrawingController.parseCornerAndBorder(rootView, this, progressStyle.getBaseStyle());
            mShowComplete = progressStyle.getBaseStyle().getShowComplete();
            mDefaultVisibility = UiUtils.getVisibility(progressStyle.getBaseStyle().getVisibility());

            mProgressLayout.parseCornerAndBorder(rootView, progressStyle.getProgressBorderInfo(), progressStyle.getProgressCornerInfo());
            mProgressLayout.setBackground(progressStyle.getProgressBackgroundInfo(), config.getImageProvider());
        }
        // Returns false even after the style has been applied.
        return false;
    }

    @Override
    public void updateData(DLView rootView, LayoutData layoutData, ImageProvider imageProvider) {
        // Clamped so the bar never exceeds the container or goes negative; for example, 1.3
        // becomes 1 and -0.2 becomes 0. Missing data leaves 0 and shows the default visibility.
        float progress = 0;
        if (layoutData != null && layoutData.getProgressInfo() != null) {
            setVisibility(View.VISIBLE);
            progress = layoutData.getProgressInfo().getRate();
            if (progress < 0) {
                progress = 0;
            } else if (progress > 1) {
                progress = 1;
            }
        } else {
            setVisibility(mDefaultVisibility);
        }

        // The rate is stored only once this view has layout params; before that, mProgress keeps
        // its previous value.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            ViewGroup.LayoutParams progressLayoutParams = mProgressLayout.getLayoutParams();
            // The bar's pixel width is set in onMeasure, where this view's width is known also
            // when it is declared MATCH_PARENT.
            mProgress = progress;
            // The bar fills the container's height, and setLayoutParams requests the layout that
            // re-runs onMeasure with the new rate.
            progressLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mProgressLayout.setLayoutParams(progressLayoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width spec of 400 px and a rate of 0.35 gives a bar 140 px wide. This is
        // set before super.onMeasure so the child is measured at that width.
        mProgressLayout.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * mProgress);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void updateViewByData(DLView rootView, LayoutData layoutData) {
        // Restores the base style, then applies any delta layout info, both scaled by the root
        // view's refer width.
        LayoutStyle layoutStyle = mViewData.getLayoutStyle();
        if (layoutStyle != null && layoutStyle.hasProgressStyle()) {
            ProgressStyle progressStyle = layoutStyle.getProgressStyle();
            if (progressStyle.hasBaseStyle()) {
                DLViewStyleApplier.resetViewByBaseLayoutStyle(this, progressStyle.getBaseStyle(), rootView.getReferWidth());
            }
        }

        if (layoutData != null && layoutData.hasDeltaLayoutInfo()) {
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, layoutData.getDeltaLayoutInfo(), rootView.getReferWidth());
        }
    }

    @Override
    public void setState(DLView rootView, int state) {

    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
