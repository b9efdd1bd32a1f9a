/*
 * Lays out up to three text labels on one line, giving width first to the left label, then the
 * right, then the middle, and hiding any label that is empty or is left with no room. updateInfo
 * sets the text and visibility. onMeasure then re-measures the three children on top of the
 * parent's pass, following that priority. onLayout positions the labels itself, centering each
 * vertically: left at the start, right at the end, and middle just after left.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.lib.R;

public class MainSearchCouponBottomView extends RelativeLayout {

    private TangFontTextView mLeftView;
    private TangFontTextView mMiddleView;
    private TangFontTextView mRightView;

    private LayoutInflater mInflater;

    public MainSearchCouponBottomView(@NonNull Context context) {
        super(context);
        initContentView(context);
    }

    public MainSearchCouponBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView(context);
    }

    public MainSearchCouponBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    private void initContentView(Context context) {
        // LayoutInflater.from throws AssertionError when the context has no inflater service; in
        // that case this returns early and the three label fields stay null.
        try {
            mInflater = LayoutInflater.from(context);
        } catch (AssertionError e) {
            e.printStackTrace();
            return;
        }
        // Inflates into this view, so the labels are direct children with
        // RelativeLayout.LayoutParams, which the casts in onMeasure and onLayout depend on.
        mInflater.inflate(R.layout.item_main_search_result_right_priority_view, this);
        mLeftView = findViewById(R.id.left);
        mMiddleView = findViewById(R.id.middle);
        mRightView = findViewById(R.id.right);
    }

    /**
     * Null or empty text hides a label with GONE, and the measure pass reads that visibility to
     * decide which labels get width.
     */
    public void updateInfo(String leftInfo, String middleInfo, String rightInfo) {
        boolean leftHasValue = !TextUtils.isEmpty(leftInfo);
        if (leftHasValue) {
            mLeftView.setVisibility(VISIBLE);
            mLeftView.setText(leftInfo);
        } else {
            mLeftView.setVisibility(GONE);
        }

        boolean middleHasValue = !TextUtils.isEmpty(middleInfo);
        if (middleHasValue) {
            mMiddleView.setVisibility(VISIBLE);
            mMiddleView.setText(middleInfo);
        } else {
            mMiddleView.setVisibility(GONE);
        }


        boolean rightHasValue = !TextUtils.isEmpty(rightInfo);
        if (rightHasValue) {
            mRightView.setVisibility(VISIBLE);
            mRightView.setText(rightInfo);
        } else {
            mRightView.setVisibility(GONE);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first to set this view's own size. The children are then measured
        // again with tighter specs that replace what the parent gave them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean rightHasValue = mRightView.getVisibility() != GONE;
        boolean middleHasValue = mMiddleView.getVisibility() != GONE;
        boolean leftHasValue = mLeftView.getVisibility() != GONE;

        LayoutParams rightLayoutParams = (LayoutParams) mRightView.getLayoutParams();
        LayoutParams middleLayoutParams = (LayoutParams) mMiddleView.getLayoutParams();
        LayoutParams leftLayoutParams = (LayoutParams) mLeftView.getLayoutParams();

        // 测量原则，左 >> 右 >> 中
        if (leftHasValue) {
            mLeftView.measure(MeasureSpec.makeMeasureSpec(width - leftLayoutParams.leftMargin
                    - leftLayoutParams.rightMargin, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            mLeftView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        // The space left after the left label and the horizontal margins of both the left and
        // right labels. Example: width 300, left measured at 200 and every margin 5 gives
        // 300-200-10-10 = 80.
        int rightOffset = width - mLeftView.getMeasuredWidth() - leftLayoutParams.leftMargin
                - leftLayoutParams.rightMargin - rightLayoutParams.rightMargin - rightLayoutParams.leftMargin;

        // When the left label has taken all the room, the other two get width 0, which onLayout
        // turns into GONE.
        if (rightOffset <= 0) {
            mMiddleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
            mRightView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        }

        if (rightHasValue) {
            mRightView.measure(MeasureSpec.makeMeasureSpec(rightOffset, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            mRightView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        // Continuing the example: a right label measured at 50 with middle margins of 5 each
        // leaves 80-50-10 = 20 for the middle label.
        int middleOffset = rightOffset - mRightView.getMeasuredWidth() - middleLayoutParams.rightMargin
                - middleLayoutParams.leftMargin;

        if (middleOffset > 0 && middleHasValue) {
            mMiddleView.measure(MeasureSpec.makeMeasureSpec(middleOffset, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            mMiddleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int leftWidth = mLeftView.getMeasuredWidth();
        int middleWidth = mMiddleView.getMeasuredWidth();
        int rightWidth = mRightView.getMeasuredWidth();
        int height = b - t;
        int width = r - l;

        LayoutParams leftLayoutParams = (LayoutParams) mLeftView.getLayoutParams();
        LayoutParams middleLayoutParams = (LayoutParams) mMiddleView.getLayoutParams();
        LayoutParams rightLayoutParams = (LayoutParams) mRightView.getLayoutParams();

        // A label measured to width 0 is set GONE here, so even a label with text disappears when
        // no space was left; only another updateInfo call makes it visible again.
        if (leftWidth > 0) {
            int leftOffset = leftLayoutParams.leftMargin;
            final int leftTop = (height - mLeftView.getMeasuredHeight()) >> 1;
            mLeftView.layout(leftOffset, leftTop, leftOffset + leftWidth, leftTop + mLeftView.getMeasuredHeight());
        } else {
            mLeftView.setVisibility(GONE);
        }

        if (rightWidth > 0) {
            int rightOffset = rightLayoutParams.rightMargin;
            final int rightTop = (height - mRightView.getMeasuredHeight()) >> 1;
            // The right label is aligned to the right edge, minus its own right margin.
            mRightView.layout(width - rightWidth - rightOffset, rightTop, width - rightOffset, rightTop + mRightView.getMeasuredHeight());
        } else {
            mRightView.setVisibility(GONE);
        }

        if (middleWidth > 0) {
            int middleOffset = 0;
            if (leftWidth > 0) {
                // The middle label starts after the left label's right edge plus both margins, or
                // at its own left margin when the left label is hidden.
                middleOffset = mLeftView.getRight() + leftLayoutParams.rightMargin;
            }
            middleOffset += middleLayoutParams.leftMargin;
            final int middleTop = (height - mMiddleView.getMeasuredHeight()) >> 1;
            mMiddleView.layout(middleOffset, middleTop, middleWidth + middleOffset, middleTop + mMiddleView.getMeasuredHeight());
        } else {
            mMiddleView.setVisibility(GONE);
        }
    }
}
