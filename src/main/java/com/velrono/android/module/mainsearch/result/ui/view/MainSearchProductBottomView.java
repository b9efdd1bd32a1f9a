/*
 * Lays out a row of up to three text slots under a search result's right-hand content, and the
 * right slot gets first claim on the width. updateInfo fills or hides each slot. onMeasure then
 * measures the right slot, gives what is left to the middle slot and the rest to the left slot,
 * and forces any slot without room to zero width. onLayout reads those measured widths, places the
 * left and middle slots in turn from the left edge, pins the right slot to the right edge, and
 * centres each slot vertically.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

/**
 * 主搜的商品列表页面: 右侧内容的底部View
 *
 */

public class MainSearchProductBottomView extends RelativeLayout{

    private LayoutInflater mInflater;

    private TangFontTextView mLeftView;
    private TangFontTextView mMiddleView;
    private TangFontTextView mRightView;

    public MainSearchProductBottomView(@NonNull Context context) {
        super(context);

        initContentView(context);
    }

    public MainSearchProductBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initContentView(context);
    }

    public MainSearchProductBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContentView(context);
    }

    /**
     * If LayoutInflater.from throws an AssertionError, the method returns before inflating, so the
     * three slot fields stay null.
     */
    private void initContentView(Context context){


        try {
            mInflater = LayoutInflater.from(context);
        }
        catch (AssertionError e){
            e.printStackTrace();
            return;
        }

        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why the slots are looked up on this view.
        mInflater.inflate(R.layout.item_main_search_result_right_priority_view, this);
        mLeftView = (TangFontTextView)this.findViewById(R.id.left);
        mMiddleView = (TangFontTextView)this.findViewById(R.id.middle);
        mRightView = (TangFontTextView)this.findViewById(R.id.right);

    }

    /**
     * An empty or null string hides that slot with GONE, so onMeasure gives it zero width and
     * onLayout gives it no size.
     */
    public void updateInfo(String leftText, String middleText, String rightText){

        if (!TextUtils.isEmpty(leftText)){
            mLeftView.setVisibility(VISIBLE);
            mLeftView.setText(leftText);
        }else {
            mLeftView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(middleText)){
            mMiddleView.setVisibility(VISIBLE);
            mMiddleView.setText(middleText);
        }else {
            mMiddleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(rightText)){
            mRightView.setVisibility(VISIBLE);
            mRightView.setText(rightText);
        }else {
            mRightView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The RelativeLayout pass sets this view's own measured size, and its result stands. The
        // children are then measured again below with widths that replace what the XML rules gave
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int expectWidth = 0;

        boolean rightIsDisplay = mRightView.getVisibility() != View.GONE;
        boolean middleIsDisplay = mMiddleView.getVisibility() != View.GONE;
        boolean leftIsDisplay = mLeftView.getVisibility() != View.GONE;

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)mRightView.getLayoutParams();
        RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams)mMiddleView.getLayoutParams();
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)mLeftView.getLayoutParams();

        //先测量右侧的View
        if (rightIsDisplay){
            // The right slot may use the full width less its own margins, and it is measured
            // before the others, so its text keeps priority.
            expectWidth = width - rightParams.leftMargin - rightParams.rightMargin;
            mRightView.measure(MeasureSpec.makeMeasureSpec(expectWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        }else {
            mRightView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        // Worked example: with width 300, right margins 5+5, a right slot measured at 100 and
        // middle margins 4+4, the middle slot gets 300-100-10-8 = 182.
        expectWidth = width - mRightView.getMeasuredWidth() - rightParams.leftMargin - rightParams.rightMargin - middleParams.rightMargin - middleParams.leftMargin;

        //右侧View占满全部的宽度, 压缩中间View和左侧View的显示
        if (expectWidth <= 0){
            // A hidden right view is measured EXACTLY 0, so its measured width is 0 here. If
            // nothing is left, middle and left are forced to zero width, and onLayout then gives
            // them no size.
            mMiddleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
            mLeftView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }else {
            if (middleIsDisplay){
                mMiddleView.measure(MeasureSpec.makeMeasureSpec(expectWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            }else {
                mMiddleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            //计算中间view布局后剩下的宽度
            expectWidth = expectWidth - mMiddleView.getMeasuredWidth() - leftParams.rightMargin - leftParams.leftMargin;
            // Continuing the example, a middle slot measured at 80 with left margins 2+2 leaves
            // 182-80-4 = 98 as the AT_MOST limit for the left slot. A hidden left slot gets zero
            // even when space remains.
            if (expectWidth <= 0 || !leftIsDisplay){
                mLeftView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            else {
                mLeftView.measure(MeasureSpec.makeMeasureSpec(expectWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The RelativeLayout placement runs first, and each slot is then laid out again below. The
        // one exception is a zero-width right slot, which keeps the position the superclass gave
        // it.
        super.onLayout(changed, l, t, r, b);

        int leftViewWidth = mLeftView.getMeasuredWidth();
        int middleViewWidth = mMiddleView.getMeasuredWidth();
        int rightViewWidth = mRightView.getMeasuredWidth();
        int height = b - t;
        int width = r - l;

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)mLeftView.getLayoutParams();
        RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams)mMiddleView.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)mRightView.getLayoutParams();

        // A width of zero marks a hidden or squeezed-out view, so it is laid out with no size. Each child
        // is centred vertically by halving the spare height.
        if (leftViewWidth > 0) {
            int left = leftParams.leftMargin;
            int top = (height - mLeftView.getMeasuredHeight()) >> 1;
            mLeftView.layout(left, top, left + leftViewWidth, top + mLeftView.getMeasuredHeight());
        } else {
            mLeftView.layout(0, 0, 0, 0);
        }

        if (middleViewWidth > 0) {
            // The middle slot starts after the left slot's right edge plus the margins between
            // them, or at its own left margin when the left slot has no width.
            int left = middleParams.leftMargin;
            if (leftViewWidth > 0){
                left += (mLeftView.getRight() + leftParams.rightMargin);
            }
            int top = (height - mMiddleView.getMeasuredHeight()) >> 1;
            mMiddleView.layout(left, top, left + middleViewWidth, top + mMiddleView.getMeasuredHeight());
        } else {
            mMiddleView.layout(0, 0, 0, 0);
        }

        if (rightViewWidth > 0) {
            int left = rightParams.leftMargin;
            if (middleViewWidth > 0){
                left += (mMiddleView.getRight() + middleParams.rightMargin);
            }else if (leftViewWidth > 0){
                left+= (mLeftView.getRight() + leftParams.rightMargin);
            }

            int top = (height - mRightView.getMeasuredHeight()) >> 1;
            // Unlike the others, the right slot is placed from this view's right edge with a fixed
            // 10dp inset, wherever the middle and left slots end. For example, with width 300, a
            // 100px slot and 10dp converting to 20px, it spans 180 to 280.
            mRightView.layout(width - rightViewWidth - Utils.dip2px(10.0F), top, width - Utils.dip2px(10.0F), top + mRightView.getMeasuredHeight());
        }

    }
}
