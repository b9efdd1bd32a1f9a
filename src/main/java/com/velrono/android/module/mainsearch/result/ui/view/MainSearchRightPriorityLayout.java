/*
 * Measures and places three child views found by id in one row, giving width first to the third,
 * then to the second, then to the first from what is left, so the third view keeps its full width
 * and the first shrinks or vanishes first. onMeasure lets FrameLayout set this layout's own size
 * and then re-measures the three children under width caps drawn from one shrinking budget.
 * onLayout then overrides FrameLayout's placement, lining the children up left to right by margins
 * and centering each vertically.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velrono.android.lib.R;

/**
 * 按照优先级分配宽度的布局
 * 规则：
 * 1）优先满足第三个 view 的宽度
 * 2）剩余空间依次分配给第二个、第一个 view，放不下时宽度为 0
 * 3）三个 view 从左到右依次排列，并垂直居中
 */
public class MainSearchRightPriorityLayout extends FrameLayout {

    /**
     * Set only in onFinishInflate, so the layout must be inflated from XML holding all three ids;
     * otherwise onMeasure dereferences null.
     */
    private View firstView;
    private View secondView;
    private View thirdView;

    public MainSearchRightPriorityLayout(@NonNull Context context) {
        super(context);
    }

    public MainSearchRightPriorityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSearchRightPriorityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstView = findViewById(R.id.item_info_middle_shop_name);
        secondView = findViewById(R.id.item_info_middle_address);
        thirdView = findViewById(R.id.item_info_go_shop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call fixes this layout's own measured size; the child measures below change
        // only the children's widths, not that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child's height spec is the parent's own heightMeasureSpec, passed through
        // unchanged.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        boolean isThirdViewVisible = thirdView.getVisibility() != View.GONE;
        boolean isSecondViewVisible = secondView.getVisibility() != View.GONE;
        boolean isFirstViewVisible = firstView.getVisibility() != View.GONE;

        FrameLayout.LayoutParams thirdViewParams = (FrameLayout.LayoutParams) thirdView.getLayoutParams();
        FrameLayout.LayoutParams secondViewParams = (FrameLayout.LayoutParams) secondView.getLayoutParams();
        FrameLayout.LayoutParams firstViewParams = (FrameLayout.LayoutParams) firstView.getLayoutParams();

        if (isThirdViewVisible) {
            // The third view may use the whole width minus its own margins, so it is never
            // squeezed by its siblings.
            int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth - thirdViewParams.leftMargin - thirdViewParams.rightMargin, MeasureSpec.AT_MOST);
            thirdView.measure(widthSpec, heightMeasureSpec);
        } else {
            // A GONE child is measured to exactly zero width, which onLayout reads as "do not
            // place".
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            thirdView.measure(widthSpec, heightMeasureSpec);
        }

        // Budget left for the second view, with both margin pairs taken off whether or not those
        // views are visible: with width 300, a 80-wide third view, third margins 10+10 and second
        // margins 5+5, this gives 300-80-20-10 = 190.
        int remainWidth = maxWidth - thirdView.getMeasuredWidth() - thirdViewParams.leftMargin - thirdViewParams.rightMargin
                - secondViewParams.rightMargin - secondViewParams.leftMargin;

        // With nothing left, both remaining views get zero width even if visible, so neither is
        // placed.
        if (remainWidth <= 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            secondView.measure(widthSpec, heightMeasureSpec);
            firstView.measure(widthSpec, heightMeasureSpec);
        } else {
            if (isSecondViewVisible) {
                int widthSpec = MeasureSpec.makeMeasureSpec(remainWidth, MeasureSpec.AT_MOST);
                secondView.measure(widthSpec, heightMeasureSpec);
            } else {
                int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                secondView.measure(widthSpec, heightMeasureSpec);
            }

            // Continuing the example, a second view measured at 120 with first-view margins 4+4
            // leaves 190-120-8 = 62 as the cap for the first view.
            remainWidth = remainWidth - secondView.getMeasuredWidth() - firstViewParams.rightMargin - firstViewParams.leftMargin;

            if (remainWidth <= 0 || !isFirstViewVisible) {
                int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                firstView.measure(widthSpec, heightMeasureSpec);
            } else {
                int widthSpec = MeasureSpec.makeMeasureSpec(remainWidth, MeasureSpec.AT_MOST);
                firstView.measure(widthSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A width of zero here means the view was squeezed out or GONE; such views keep
        // FrameLayout's placement with zero width.
        int firstViewWidth = firstView.getMeasuredWidth();
        int secondViewWidth = secondView.getMeasuredWidth();
        int thirdViewWidth = thirdView.getMeasuredWidth();

        // Vertical centering uses this layout's own height; the shift by one halves the free
        // space, rounding down.
        int maxHeight = bottom - top;

        FrameLayout.LayoutParams firstViewParams = (FrameLayout.LayoutParams) firstView.getLayoutParams();
        FrameLayout.LayoutParams secondViewParams = (FrameLayout.LayoutParams) secondView.getLayoutParams();
        FrameLayout.LayoutParams thirdViewParams = (FrameLayout.LayoutParams) thirdView.getLayoutParams();

        if (firstViewWidth > 0) {
            int firstViewLeft = firstViewParams.leftMargin;
            int firstViewTop = (maxHeight - firstView.getMeasuredHeight()) >> 1;
            firstView.layout(firstViewLeft, firstViewTop, firstViewLeft + firstViewWidth, firstViewTop + firstView.getMeasuredHeight());
        }

        if (secondViewWidth > 0) {
            // The second view starts after the first view's right edge and right margin, or at 0
            // when the first view has no width.
            int secondViewLeft = firstViewWidth > 0 ? firstView.getRight() + firstViewParams.rightMargin : 0;
            secondViewLeft += secondViewParams.leftMargin;
            int secondViewTop = (maxHeight - secondView.getMeasuredHeight()) >> 1;
            secondView.layout(secondViewLeft, secondViewTop, secondViewLeft + secondViewWidth, secondViewTop + secondView.getMeasuredHeight());
        }

        if (thirdViewWidth > 0) {
            // The third view chains after whichever earlier view has width, so the row closes up
            // when a view is squeezed out.
            int thirdViewLeft = 0;
            if (secondViewWidth > 0) {
                thirdViewLeft = secondView.getRight() + secondViewParams.rightMargin;
            } else if (firstViewWidth > 0) {
                thirdViewLeft = firstView.getRight() + firstViewParams.rightMargin;
            }
            thirdViewLeft += thirdViewParams.leftMargin;
            int thirdViewTop = (maxHeight - thirdView.getMeasuredHeight()) >> 1;
            thirdView.layout(thirdViewLeft, thirdViewTop, thirdViewLeft + thirdViewWidth, thirdViewTop + thirdView.getMeasuredHeight());
        }
    }
}
