package com.velrono.android.basicarc.ui.view.customPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sideways scrolling row of text tabs with a line under the selected one. Tabs share the width
 * when they fit and scroll otherwise. A tap asks the listener first; the tab is selected only when
 * it agrees.
 */
public class BaseFlexibleTabIndicator extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        /** Returns true when the tab may be selected. */
        boolean onTabSelected(int position);
    }

    protected final LinearLayout mTabLayout;
    protected final List<TextView> mTabs = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabSelectedListener mListener;
    private float mTextSize;
    private int mHighLightColor = 0xFFF80046;
    private int mNormalColor = 0xFF333333;
    private int mLineHeight;
    private int mLineDeltaWidth;
    private Drawable mLineDrawable;
    private int mTabPaddingLeft;
    private int mTabPaddingRight;
    private int mCurrent = -1;

    public BaseFlexibleTabIndicator(Context context) {
        this(context, null);
    }

    public BaseFlexibleTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mLineHeight = (int) (2 * density);
        mTabPaddingLeft = mTabPaddingRight = (int) (12 * density);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        refreshTabs();
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
        refreshTabs();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        refreshTabs();
    }

    public void setLineHeight(int height) {
        mLineHeight = height;
        invalidate();
    }

    /** The line is this much narrower than its tab. */
    public void setLineDeltaWidth(int deltaWidth) {
        mLineDeltaWidth = deltaWidth;
        invalidate();
    }

    public void setLineDrawableId(int drawableId) {
        mLineDrawable = getResources().getDrawable(drawableId);
        invalidate();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabPaddingLeft = left;
        mTabPaddingRight = right;
        for (TextView tab : mTabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    public void setTitleList(List<String> titles) {
        mTabLayout.removeAllViews();
        mTabs.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                final int position = i;
                TextView tab = new TextView(getContext());
                tab.setText(titles.get(i));
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine(true);
                tab.setPadding(mTabPaddingLeft, 0, mTabPaddingRight, 0);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener == null || mListener.onTabSelected(position)) {
                            setCurrentItem(position);
                        }
                    }
                });
                mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                mTabs.add(tab);
            }
        }
        mCurrent = mTabs.isEmpty() ? -1 : Math.max(0, Math.min(mCurrent, mTabs.size() - 1));
        refreshTabs();
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mCurrent = position;
        refreshTabs();
        final View tab = mTabs.get(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    private void refreshTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mCurrent ? mHighLightColor : mNormalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrent < 0 || mCurrent >= mTabs.size() || mLineHeight <= 0) {
            return;
        }
        View tab = mTabs.get(mCurrent);
        int left = tab.getLeft() + mLineDeltaWidth / 2;
        int right = tab.getRight() - mLineDeltaWidth / 2;
        int bottom = getHeight();
        if (mLineDrawable != null) {
            mLineDrawable.setBounds(left, bottom - mLineHeight, right, bottom);
            mLineDrawable.draw(canvas);
        } else {
            mLinePaint.setColor(mHighLightColor);
            canvas.drawRect(left, bottom - mLineHeight, right, bottom, mLinePaint);
        }
    }
}
